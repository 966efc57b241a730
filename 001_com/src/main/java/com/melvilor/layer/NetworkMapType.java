/*
 * Defines the network base-map choices for the map layer, each with an integer code whose bits
 * above the lowest four group a provider family while the low bits pick a variant. fromCode turns
 * a stored code back into a constant, the is* predicates test families by masking the code, and
 * getIconRes and getDisplayName supply menu presentation. getBaseTypes and getSelectableTypes
 * build the menu list from region, provider switches, Google Play services status and the current
 * WmsConfigList count. That count also decides which WMS constants count as live.
 */
package com.melvilor.layer;

import com.example.surveyor.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.layer.wms.WmsConfigList;
import com.melvilor.software.settings.SystemConfig;

import java.util.ArrayList;

/*
 *  网络地图类型枚举
 */
public enum NetworkMapType
{
	/**
	 * Negative codes mark menu actions and the empty choice rather than map sources; masking them
	 * with 0xFF0 gives 0xFF0, so they match no provider family.
	 */
	NETWORK_MAP_WMS_WFS_SETTING(-3),	///< WMS,WFS管理
	NETWORK_MAP_MAP_SETTING(-2),			///< 网络地图校正
	NETWORK_MAP_TYPE_NULL(-1),			///< 无地图
	
	NETWORK_MAP_TYPE_BAIDU_NORMAL(0),		///< 百度地图-图形
	/**
	 * A constant without an argument takes the previous code plus one through CodeCounter, so this
	 * is 1, GOOGLE_SATELLITE is 0x11 and the Naver entries run 0x40 to 0x45; inserting or
	 * reordering constants shifts these codes.
	 */
	NETWORK_MAP_TYPE_BAIDU_SATELLITE,		///< 百度地图-影像
	
	NETWORK_MAP_TYPE_GOOGLE_NORMAL(0x10),	///< 谷歌SDK地图-图形
	NETWORK_MAP_TYPE_GOOGLE_SATELLITE,		///< 谷歌SDK地图-影像
	NETWORK_MAP_TYPE_GOOGLE_TILE_NORMAL(0x20),	///< 谷歌tile地图-图形
	NETWORK_MAP_TYPE_GOOGLE_TILE_SATELLITE,	///< 谷歌tile地图-影像
	NETWORK_MAP_TYPE_OSM_NORMAL(0x30),		///< OpenstreetMap
	NETWORK_MAP_TYPE_VWORLD_SATELLITE(0x38),	///< VWorld地图
	NETWORK_MAP_TYPE_KOREA_NAVER_NORMAL(0x40),	///< 韩国 Naver 图形（带poi）
	NETWORK_MAP_TYPE_KOREA_NAVER_NORMAL_CADASTRAL,	///< 韩国 Naver 图形+地籍图
	NETWORK_MAP_TYPE_KOREA_NAVER_SATELLITE,	///< 韩国 Naver 影像（带图形）
	NETWORK_MAP_TYPE_KOREA_NAVER_SATELLITE_CADASTRAL,///< 韩国 Naver 影像+地籍图（带图形）
	NETWORK_MAP_TYPE_KOREA_NAVER_HYBRID,		///< 韩国 Naver 影像（不带图形）
	NETWORK_MAP_TYPE_KOREA_NAVER_TERRAIN,		///< 韩国 Naver 地形图
	NETWORK_MAP_TYPE_KOREA_KAKAO_NORMAL(0x50),	///< 韩国 Kakao 图形
	NETWORK_MAP_TYPE_KOREA_KAKAO_SATELLITE,	///< 韩国 Kakao 影像（带图形标注）
	NETWORK_MAP_TYPE_KOREA_KAKAO_HYBRID,		///< 韩国 Kakao 影像（不带图形）
	NETWORK_MAP_TYPE_TianDiTu_NORMAL(0x60),	///< 天地图 图像
	NETWORK_MAP_TYPE_TianDiTu_SATELLITE,	///< 天地图 影像
	NETWORK_MAP_TYPE_AutoNavi_NORMAL(0x70),	///< 高德地图 图像
	NETWORK_MAP_TYPE_AutoNavi_SATELLITE,	///< 高德地图 影像
	NETWORK_MAP_TYPE_Tencent_NORMAL(0x78),		///< 腾讯地图 图像

	NETWORK_MAP_TYPE_MAPKIT_NORMAL(0x80),		///< MAPKIT 图形
	NETWORK_MAP_TYPE_MAPKIT_SATELLITE,			///< MAPKIT 影像
	NETWORK_MAP_TYPE_MAPKIT_HYBRID,				///< MAPKIT 混合图
	NETWORK_MAP_TYPE_MAPKIT_VECTOR_MAP,			///< MAPKIT 矢量图

	/**
	 * WMS slots run from 0x100 to 0x10F, sixteen in all; a slot's index into WmsConfigList is its
	 * code minus 0x100.
	 */
	NETWORK_MAP_TYPE_WMS_CUSTOM(0x100),	///< 地图配置（WMS形式）
	NETWORK_MAP_TYPE_WMS_CUSTOM_01,
	NETWORK_MAP_TYPE_WMS_CUSTOM_02,
	NETWORK_MAP_TYPE_WMS_CUSTOM_03,
	NETWORK_MAP_TYPE_WMS_CUSTOM_04,
	NETWORK_MAP_TYPE_WMS_CUSTOM_05,
	NETWORK_MAP_TYPE_WMS_CUSTOM_06,
	NETWORK_MAP_TYPE_WMS_CUSTOM_07,
	NETWORK_MAP_TYPE_WMS_CUSTOM_08,
	NETWORK_MAP_TYPE_WMS_CUSTOM_09,
	NETWORK_MAP_TYPE_WMS_CUSTOM_0A,
	NETWORK_MAP_TYPE_WMS_CUSTOM_0B,
	NETWORK_MAP_TYPE_WMS_CUSTOM_0C,
	NETWORK_MAP_TYPE_WMS_CUSTOM_0D,
	NETWORK_MAP_TYPE_WMS_CUSTOM_0E,
	NETWORK_MAP_TYPE_WMS_CUSTOM_0F,
	;

	/**
	 * Enum constructors may not touch the enum's own non-constant static fields, so the running
	 * code lives in this nested class, which is initialized on first use while the constants are
	 * built.
	 */
	private static class CodeCounter {
		private static int nextCode;
	}

	private final int code;

	NetworkMapType() { this.code = CodeCounter.nextCode++; }

	NetworkMapType(int code) {
		this.code = code;
		// Moves the counter past this code so the following argument-less constants continue from
		// it, e.g. 0x40 makes the next constant 0x41.
		CodeCounter.nextCode = code + 1;
	}

	public int getCode() { return code; }

	/**
	 * Returns NETWORK_MAP_TYPE_NULL for any code that no constant carries, such as 0x39 or 0x110.
	 */
	public static NetworkMapType fromCode(int value)
	{
		NetworkMapType[] dl = NetworkMapType.class.getEnumConstants();
		// Shortcut treats the value as an ordinal and accepts that constant only if its code
		// really equals the value; the bounds checks keep negative or large codes from indexing
		// outside the array.
		if(value < dl.length && value >= 0 && dl[value].getCode() == value)
		{
			return dl[value];
		}

		//遍历判断
		for(NetworkMapType datumType : dl)
		{
			// Otherwise a linear scan; e.g. 0x41 walks forward until it reaches
			// NETWORK_MAP_TYPE_KOREA_NAVER_NORMAL_CADASTRAL.
			if(datumType.getCode() == value)
			{
				return datumType;
			}
		}

		return NetworkMapType.NETWORK_MAP_TYPE_NULL;
	}

	/**
	 * Menu order is fixed: "none" first, then the region's base types, one entry per configured
	 * WMS server, WMS/WFS management, and map correction last.
	 */
	public static ArrayList<NetworkMapType> getSelectableTypes()
	{
		ArrayList<NetworkMapType>	listTypes = new ArrayList<>();

		listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_NULL);

		listTypes.addAll(getBaseTypes());

		// Both the per-server entries and the management entry are left out unless custom maps are
		// neither disabled nor restricted.
		if (!AppUtils.getAppProduct().isCustomMapDisabled() && !AppUtils.getAppProduct().isCustomMapRestricted()) {
			for (int i = 0; i < WmsConfigList.getInstance().size(); ++i) {
				// Server i maps to code 0x100 + i; with more than sixteen servers, codes past
				// 0x10F have no constant and fromCode adds NETWORK_MAP_TYPE_NULL instead.
				listTypes.add(NetworkMapType.fromCode(NetworkMapType.NETWORK_MAP_TYPE_WMS_CUSTOM.getCode() + i));
			}

			listTypes.add(NetworkMapType.NETWORK_MAP_WMS_WFS_SETTING);
		}

		listTypes.add(NetworkMapType.NETWORK_MAP_MAP_SETTING);

		return listTypes;
	}

	/**
	 * Chooses providers by region; OpenStreetMap is appended in every case, always as the last
	 * entry.
	 */
	public static ArrayList<NetworkMapType> getBaseTypes()
	{
		ArrayList<NetworkMapType>	listTypes = new ArrayList<>();

		if (AppUtils.isChinaRegion())
		{
			if (AppUtils.isChinaRegion())
			{
				listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_BAIDU_NORMAL);
				listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_BAIDU_SATELLITE);
			}
			// In the China region Google is omitted entirely when blocked; otherwise exactly one
			// Google pair is added.
			if (!AppUtils.isChinaRegion())
			{
				// The SDK pair needs Play services to report SUCCESS and the Google map setting
				// on; failing either, the tile-based pair is offered in its place.
				if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AppUtils.context) == ConnectionResult.SUCCESS
						&& SystemConfig.getInstance().isEnableGoogleMap())
				{
					listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_GOOGLE_NORMAL);
					listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_GOOGLE_SATELLITE);
				}
				else
				{
					listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_GOOGLE_TILE_NORMAL);
					listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_GOOGLE_TILE_SATELLITE);
				}
			}
			// AutoNavi has no switch and is always listed in the China region.
			listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_AutoNavi_NORMAL);
			listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_AutoNavi_SATELLITE);
		}
		else
		{
			//韩国地图
			if (AppUtils.isRegion("KR"))
			{
				listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_KOREA_NAVER_NORMAL);
				listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_KOREA_NAVER_NORMAL_CADASTRAL);
				listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_KOREA_NAVER_SATELLITE);
				listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_KOREA_NAVER_SATELLITE_CADASTRAL);
			}

			if (AppUtils.isRegion("KR"))
			{
				listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_KOREA_KAKAO_NORMAL);
				listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_KOREA_KAKAO_SATELLITE);
				listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_KOREA_KAKAO_HYBRID);
			}

			if (AppUtils.isRegion("KR"))
			{
				listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_VWORLD_SATELLITE);
			}

			// Only the normal MapKit variant is added here; the satellite, hybrid and vector
			// constants are not offered by this list.
			if (AppUtils.isRegion("RU"))
			{
				listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_MAPKIT_NORMAL);
			}

			// Outside the China region there is no blocked check, but the same Play services and
			// setting rule picks SDK or tile.
			if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AppUtils.context) == ConnectionResult.SUCCESS
					&& SystemConfig.getInstance().isEnableGoogleMap())
			{
				listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_GOOGLE_NORMAL);
				listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_GOOGLE_SATELLITE);
			}
			else
			{
				listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_GOOGLE_TILE_NORMAL);
				listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_GOOGLE_TILE_SATELLITE);
			}
		}

		listTypes.add(NetworkMapType.NETWORK_MAP_TYPE_OSM_NORMAL);

		return listTypes;
	}

	/**
	 * All listed satellite variants share one icon, live WMS slots get the WMS icon, and
	 * everything else, including WMS/WFS management and Naver hybrid, falls through to the normal
	 * map icon.
	 */
	public int getIconRes()
	{
		switch (this)
		{
			case NETWORK_MAP_MAP_SETTING:	//网络地图校正
				return R.drawable.icon_menu_setting;
			case NETWORK_MAP_TYPE_NULL:	///< 无地图
				return R.drawable.icon_menu_map_disable;
			case NETWORK_MAP_TYPE_BAIDU_SATELLITE:		//百度地图-影像
			case NETWORK_MAP_TYPE_GOOGLE_SATELLITE:			//谷歌网络地图-影像
			case NETWORK_MAP_TYPE_GOOGLE_TILE_SATELLITE:			//谷歌Tile地图-影像
			case NETWORK_MAP_TYPE_KOREA_NAVER_SATELLITE:
			case NETWORK_MAP_TYPE_KOREA_NAVER_SATELLITE_CADASTRAL:
			case NETWORK_MAP_TYPE_AutoNavi_SATELLITE:
			case NETWORK_MAP_TYPE_TianDiTu_SATELLITE:
			case NETWORK_MAP_TYPE_KOREA_KAKAO_SATELLITE:
			case NETWORK_MAP_TYPE_MAPKIT_SATELLITE:
				return R.drawable.icon_menu_map_satellite;
			default:
				// isWmsCustom reads the current server count, so a WMS constant beyond that count
				// gets the normal icon.
				if (isWmsCustom())
				{
					return R.drawable.icon_menu_wms;
				}
		}

		return R.drawable.icon_menu_map_normal;
	}

	/**
	 * Chinese providers use fixed Chinese prefixes, others a provider prefix, and each adds a
	 * localized variant label; VWorld and Tencent return fixed text.
	 */
	public String getDisplayName()
	{
		switch (this)
		{
			case NETWORK_MAP_TYPE_NULL:	///< 无地图
				return AppUtils.getString(R.string.string_none);
			case NETWORK_MAP_WMS_WFS_SETTING:	//WMS,WFS管理
				return AppUtils.getString(R.string.string_wms_wfs_map_manage);
			case NETWORK_MAP_MAP_SETTING:	//网络地图校正
				return AppUtils.getString(R.string.string_network_map_correct);
			case NETWORK_MAP_TYPE_BAIDU_NORMAL:		///< 百度地图-图形
				return StringUtils.format("百度地图(%s)", AppUtils.getString(R.string.string_network_map_normal));
			case NETWORK_MAP_TYPE_BAIDU_SATELLITE:		///< 百度地图-影像
				return StringUtils.format("百度地图(%s)", AppUtils.getString(R.string.string_network_map_satellite));
			case NETWORK_MAP_TYPE_GOOGLE_NORMAL:			///< 谷歌SDK地图-图形
				return StringUtils.format("Google Map(%s)", AppUtils.getString(R.string.string_network_map_normal));
			case NETWORK_MAP_TYPE_GOOGLE_SATELLITE:			///< 谷歌SDK地图-影像
				return StringUtils.format("Google Map(%s)", AppUtils.getString(R.string.string_network_map_satellite));
			case NETWORK_MAP_TYPE_GOOGLE_TILE_NORMAL:			///< 谷歌tile地图-图形
				return StringUtils.format("Google Tile Map(%s)", AppUtils.getString(R.string.string_network_map_normal));
			case NETWORK_MAP_TYPE_GOOGLE_TILE_SATELLITE:			///< 谷歌Tile地图-影像
				return StringUtils.format("Google Tile Map(%s)", AppUtils.getString(R.string.string_network_map_satellite));
			case NETWORK_MAP_TYPE_KOREA_NAVER_NORMAL:			///< 韩国 Naver 图形（带poi）
				return StringUtils.format("Naver Map(%s)", AppUtils.getString(R.string.string_network_map_normal));
			case NETWORK_MAP_TYPE_KOREA_NAVER_NORMAL_CADASTRAL:			///< 韩国 Naver 图形+地籍图
				return StringUtils.format("Naver Map(%s+%s)", AppUtils.getString(R.string.string_network_map_normal), AppUtils.getString(R.string.string_network_map_cadastral));
			case NETWORK_MAP_TYPE_KOREA_NAVER_HYBRID:		///< 韩国 Naver 影像（不带图形）
				return StringUtils.format("Naver Map(%s)", AppUtils.getString(R.string.string_network_map_hybrid));
			case NETWORK_MAP_TYPE_KOREA_NAVER_TERRAIN:		///< 韩国 Naver 地形图
				return StringUtils.format("Naver Map(%s)", AppUtils.getString(R.string.string_network_map_terrain));
			case NETWORK_MAP_TYPE_KOREA_NAVER_SATELLITE:		///< 韩国 Naver 影像（带图形标注）
				return StringUtils.format("Naver Map(%s)", AppUtils.getString(R.string.string_network_map_satellite));
			case NETWORK_MAP_TYPE_KOREA_NAVER_SATELLITE_CADASTRAL:			///< 韩国 Naver 影像+地籍图（带图形）
				return StringUtils.format("Naver Map(%s+%s)", AppUtils.getString(R.string.string_network_map_satellite), AppUtils.getString(R.string.string_network_map_cadastral));
			case NETWORK_MAP_TYPE_OSM_NORMAL:			///< OpenstreetMap
				return AppUtils.getString(R.string.string_network_type_open_street_map);
			case NETWORK_MAP_TYPE_VWORLD_SATELLITE:
				return "VWorld Satellite";
			case NETWORK_MAP_TYPE_AutoNavi_NORMAL:		//高德地图 图像
				return StringUtils.format("高德地图(%s)", AppUtils.getString(R.string.string_network_map_normal));
			case NETWORK_MAP_TYPE_AutoNavi_SATELLITE:	//高德地图 影像
				return StringUtils.format("高德地图(%s)", AppUtils.getString(R.string.string_network_map_satellite));
			case NETWORK_MAP_TYPE_Tencent_NORMAL:		//腾讯地图 图像
				return "腾讯地图";
			case NETWORK_MAP_TYPE_TianDiTu_NORMAL:	//天地图 图像
				return StringUtils.format("天地图(%s)", AppUtils.getString(R.string.string_network_map_normal));
			case NETWORK_MAP_TYPE_TianDiTu_SATELLITE:	//天地图 影像
				return StringUtils.format("天地图(%s)", AppUtils.getString(R.string.string_network_map_satellite));
			case NETWORK_MAP_TYPE_KOREA_KAKAO_NORMAL:	///< 韩国 Kakao 图形
				return StringUtils.format("Kakao Map(%s)", AppUtils.getString(R.string.string_network_map_normal));
			case NETWORK_MAP_TYPE_KOREA_KAKAO_HYBRID:	///< 韩国 Kakao 混合图
				return StringUtils.format("Kakao Map(%s)", AppUtils.getString(R.string.string_network_map_hybrid));
			case NETWORK_MAP_TYPE_KOREA_KAKAO_SATELLITE:	///< 韩国 Kakao 卫星图
				return StringUtils.format("Kakao Map(%s)", AppUtils.getString(R.string.string_network_map_satellite));
			case NETWORK_MAP_TYPE_MAPKIT_NORMAL:	///< MapKit 图形
				return StringUtils.format("MapKit(%s)", AppUtils.getString(R.string.string_network_map_normal));
			case NETWORK_MAP_TYPE_MAPKIT_SATELLITE:
				return StringUtils.format("MapKit(%s)", AppUtils.getString(R.string.string_network_map_satellite));
			case NETWORK_MAP_TYPE_MAPKIT_HYBRID:
				return StringUtils.format("MapKit(%s)", AppUtils.getString(R.string.string_network_map_hybrid));
			case NETWORK_MAP_TYPE_MAPKIT_VECTOR_MAP:
				return StringUtils.format("MapKit(%s)", AppUtils.getString(R.string.string_network_map_vector_map));
			default:
				if (isWmsCustom())
				{
					// e.g. code 0x102 shows the name of WmsConfigList item 2; the isWmsCustom
					// check keeps the index below the current count.
					return StringUtils.format("WMS[%s]", WmsConfigList.getInstance().getItem(getCode() - NETWORK_MAP_TYPE_WMS_CUSTOM.getCode()).label);
				}
		}

		// Reached by WMS constants beyond the configured count and by other constants missing from
		// the switch, such as Kakao's family is not among them but Naver hybrid is handled above.
		return "Unknown";
	}
	
	//是否百度地图
	public boolean isBaidu()
	{
		// The mask drops the low four bits: Baidu codes 0 and 1 give 0, Naver 0x45 gives 0x40, and
		// WMS 0x105 gives 0x100, which no family test matches.
		return (getCode() & 0xFF0) == 0x0000;
	}
	
	//是否谷歌地图
	public boolean isGoogle()
	{
		return (getCode() & 0xFF0) == 0x0010;
	}
	
	//是否Tile谷歌地图
	public boolean isGoogleTile()
	{
		return (getCode() & 0xFF0) == 0x0020;
	}
	
	//是否Naver地图
	public boolean isNaver()
	{
		return (getCode() & 0xFF0) == 0x0040;
	}
	
	//是否Kakao地图
	public boolean isKakao()
	{
		return (getCode() & 0xFF0) == 0x0050;
	}
	
	//是否天地图
	public boolean isTianDiTu()
	{
		return (getCode() & 0xFF0) == 0x0060;
	}
	
	//是否高德地图
	public boolean isAutoNavi()
	{
		// Tencent's code 0x78 also masks to 0x70, so this returns true for
		// NETWORK_MAP_TYPE_Tencent_NORMAL as well.
		return (getCode() & 0xFF0) == 0x0070;
	}	

	//是否开源地图
	public boolean isOsm()
	{
		// VWorld's code 0x38 also masks to 0x30, so this returns true for
		// NETWORK_MAP_TYPE_VWORLD_SATELLITE as well.
		return (getCode() & 0xFF0) == 0x0030;
	}
	
	//是否远程瓦片地图
	public boolean isRemoteTileMap()
	{
		// Uses an explicit list rather than a mask; it includes the Google SDK pair and excludes
		// Baidu, Naver, Kakao, MapKit and WMS constants.
		switch (this)
		{
			case NETWORK_MAP_TYPE_GOOGLE_NORMAL:			///< 谷歌SDK地图-图形
			case NETWORK_MAP_TYPE_GOOGLE_SATELLITE:			///< 谷歌SDK地图-影像
			case NETWORK_MAP_TYPE_GOOGLE_TILE_NORMAL:			///< 谷歌tile地图-图形
			case NETWORK_MAP_TYPE_GOOGLE_TILE_SATELLITE:			///< 谷歌tile地图-影像
			case NETWORK_MAP_TYPE_OSM_NORMAL:			///< OpenstreetMap
			case NETWORK_MAP_TYPE_VWORLD_SATELLITE:
			case NETWORK_MAP_TYPE_TianDiTu_NORMAL:		//天地图 图像
			case NETWORK_MAP_TYPE_TianDiTu_SATELLITE:
			case NETWORK_MAP_TYPE_AutoNavi_NORMAL:			//高德地图 图像
			case NETWORK_MAP_TYPE_AutoNavi_SATELLITE:
			case NETWORK_MAP_TYPE_Tencent_NORMAL:		//腾讯地图 图像
				return true;
			default:
				return false;
		}

	}
	
	//是否MapKit地图
	public boolean isMapKit()
	{
		// Matches all four MapKit codes, 0x80 to 0x83.
		return (getCode() & 0xFF0) == 0x0080;
	}
	
	//是否WMS/WFS地图
	public boolean isWmsCustom()
	{
		// The live window depends on the WmsConfigList count at call time; with three servers,
		// 0x100 to 0x102 return true and 0x103 returns false.
		return (getCode() >= NETWORK_MAP_TYPE_WMS_CUSTOM.getCode() && getCode() < NETWORK_MAP_TYPE_WMS_CUSTOM.getCode() + WmsConfigList.getInstance().size());
	}
}
