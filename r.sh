#!/bin/bash
# Puts a module's AAR classes on its class path and makes its R classes and resource apk with Debian's aapt.
# Usage: r.sh MODULE_DIR [RES_DIR ...]   (RES_DIRs: the res of the modules it depends on)
# EXTRA (colon-separated): R packages the code imports beyond the manifest's and the AARs'.
set -euo pipefail
cd "$1"; shift
t=target; mkdir -p $t/classes $t/generated-sources/r
res=(-S src/main/res); e=${EXTRA:-}; pkgs=(${e//:/ })
for d in "$@"; do res+=(-S "$d"); done
for f in $t/aar/*.aar; do
  a=${f%.aar}; rm -rf $a; unzip -qo $f -d $a
  [ -f $a/classes.jar ] && unzip -qo $a/classes.jar -d $t/classes -x 'META-INF/*'
  if [ -d $a/res ]; then
    # aapt 1 reads neither <id> tags nor a format on an android: attribute, which newer AARs write
    find $a/res -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find $a/res -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S $a/res)
  fi
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/AndroidManifest.xml | head -1))
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
mkdir -p $t/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > $t/test-classes/com/android/tools/test_config.properties
