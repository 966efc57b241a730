package utilcode;

import com.blankj.utilcode.R;

/**
 * Each getter returns a view id from the generated com.blankj.utilcode.R class.
 */
public class Rid {
    public static int utvLeftIconView() {
       return R.id.utvLeftIconView;
    }

    public static int utvTopIconView() {
        return R.id.utvTopIconView;
    }

    public static int utvRightIconView() {
        return R.id.utvRightIconView;
    }

    public static int utvBottomIconView() {
        return R.id.utvBottomIconView;
    }
}
