/*
 * Gives each entity kind an integer code, turns codes back into constants, and looks up a bitmap
 * or string for each kind through AppUtils. A constant with no argument takes the previous
 * constant's code plus one, counted through a shared counter while the enum initializes. A
 * constant with an argument sets its own code, and the count restarts from that value. fromCode
 * turns an integer back into a constant and falls back to ENTITY_TYPE_NULL. getIcon, getLabel and
 * getDisplayName each switch on the constant to pick a resource.
 */
package cad.export.model;

import android.graphics.Bitmap;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;

/**
 * enum type define
 */
public enum EntityType
{
	/**
	 * Code -1 is the result fromCode gives for any code that no constant carries.
	 */
	ENTITY_TYPE_NULL(-1),
	ENTITY_TYPE_POINT(0),
	/**
	 * Implicit codes start here at 1 and run one by one through ENTITY_TYPE_CAD_IMAGE at 16, so
	 * inserting or reordering a constant in this run shifts every later code.
	 */
	ENTITY_TYPE_CAD_LINE,			///< 线段
	ENTITY_TYPE_CAD_POLYLINE,		///< polyline线段
	ENTITY_TYPE_CAD_POLYGON,		///< polygon面状
	ENTITY_TYPE_CAD_TEXT,			///< 字符
	ENTITY_TYPE_CAD_ARC,			///< 圆弧
	ENTITY_TYPE_CAD_ELLIPSE,		///< 椭圆
	ENTITY_TYPE_CAD_CIRCLE,		    ///< 圆
	ENTITY_TYPE_CAD_POINT,			///< 点
	ENTITY_TYPE_CAD_XLINE,		    ///< 空间直线
	ENTITY_TYPE_CAD_RAY,			///< 空间射线
	ENTITY_TYPE_CAD_BSPLINE,		///< B样条曲线
	ENTITY_TYPE_CAD_SPLINE,			///< 光滑曲线
	ENTITY_TYPE_CAD_LWPOLYLINE,		///< 曲线
	ENTITY_TYPE_CAD_MTEXT,			///< 字符(复杂属性)
	ENTITY_TYPE_CAD_EASE,			///< 面域对象
	ENTITY_TYPE_CAD_IMAGE,			///< 图像
	/**
	 * 0x20 restarts the count, so this group is 32, 33 and 34; no constant has a code from 17 to
	 * 31, and fromCode maps those codes to ENTITY_TYPE_NULL.
	 */
	ENTITY_TYPE_CAD_BLOCK(0x20),			///< 图块
	ENTITY_TYPE_CAD_INSERT,			///< 图块(插入)
	ENTITY_TYPE_CAD_PROXY,			///< 代理对象
	/**
	 * 0x30 gives 48, and the following constants take 49 through 53, ending with
	 * ENTITY_TYPE_POLYGON at 53.
	 */
	ENTITY_TYPE_POLYLINE(0x30),
	ENTITY_TYPE_SHP_POINT,
	ENTITY_TYPE_SHP_POLYLINE,
	ENTITY_TYPE_SHP_POLYGON,
	ENTITY_TYPE_LINE,
	ENTITY_TYPE_POLYGON,
	/**
	 * 0x3a is 58, so the three WFS constants are 58, 59 and 60.
	 */
	ENTITY_TYPE_WFS_POINT(0x3a),
	ENTITY_TYPE_WFS_POLYLINE,
	ENTITY_TYPE_WFS_POLYGON,
	/**
	 * 0x40 is 64; the drawing shapes that follow count up to ENTITY_TYPE_SQUARE_DRAW at 73.
	 */
	ENTITY_TYPE_ARC_3P(0x40),
	ENTITY_TYPE_CIRCLE_3P,
	ENTITY_TYPE_SQUARE,			// 正方形
	ENTITY_TYPE_SQUARE_CENTER,	// 中心正方形
	ENTITY_TYPE_RECT_BASE,		// 2边长矩形
	ENTITY_TYPE_RECT_CENTER,	// 中心矩形
	ENTITY_TYPE_ELLIPSE,		// 椭圆
	ENTITY_TYPE_LINE_EX,
	ENTITY_TYPE_RECT_DRAW,		// 随意画矩形
	ENTITY_TYPE_SQUARE_DRAW,	// 随意画正方形
	
	//自定义对象-从0xA0开始
	ENTITY_TYPE_CUSTOM_ENTITY_START(0xA0),
	/**
	 * Counts on from 0xA0 (160), so A1 is 161, AF is 175, B0 is 176 and BF is 191.
	 */
	ENTITY_TYPE_ENTITY_A1,
	ENTITY_TYPE_ENTITY_A2,
	ENTITY_TYPE_ENTITY_A3,
	ENTITY_TYPE_ENTITY_A4,
	ENTITY_TYPE_ENTITY_A5,
	ENTITY_TYPE_ENTITY_A6,
	ENTITY_TYPE_ENTITY_A7,
	ENTITY_TYPE_ENTITY_A8,
	ENTITY_TYPE_ENTITY_A9,
	ENTITY_TYPE_ENTITY_AA,
	ENTITY_TYPE_ENTITY_AB,
	ENTITY_TYPE_ENTITY_AC,
	ENTITY_TYPE_ENTITY_AD,
	ENTITY_TYPE_ENTITY_AE,
	ENTITY_TYPE_ENTITY_AF,

	ENTITY_TYPE_ENTITY_B0,
	ENTITY_TYPE_ENTITY_B1,
	ENTITY_TYPE_ENTITY_B2,
	ENTITY_TYPE_ENTITY_B3,
	ENTITY_TYPE_ENTITY_B4,
	ENTITY_TYPE_ENTITY_B5,
	ENTITY_TYPE_ENTITY_B6,
	ENTITY_TYPE_ENTITY_B7,
	ENTITY_TYPE_ENTITY_B8,
	ENTITY_TYPE_ENTITY_B9,
	ENTITY_TYPE_ENTITY_BA,
	ENTITY_TYPE_ENTITY_BB,
	ENTITY_TYPE_ENTITY_BC,
	ENTITY_TYPE_ENTITY_BD,
	ENTITY_TYPE_ENTITY_BE,
	ENTITY_TYPE_ENTITY_BF,

	/**
	 * Set explicitly to 255 rather than continuing from 191, so no constant has a code from 192 to
	 * 254.
	 */
	ENTITY_TYPE_CUSTOM_ENTITY_END(0xFF),
	
	//工具类对象-从0x0100开始
	// 求交点工具
	ENTITY_TYPE_TOOLS_2CIRCLE_INTERSECT_POINT(0x0100),
	/**
	 * Follows 0x0100 (256), so this group runs from 257 up to ENTITY_TYPE_TOOLS_SUB_RECT at 268.
	 */
	ENTITY_TYPE_TOOLS_4_POINTS_INTERSECT_POINT, 	///< 四点交点
	ENTITY_TYPE_TOOLS_DIST_OFFSET_POINT,			///< 距离偏移点
	ENTITY_TYPE_TOOLS_ENTITY_OFFSET,		        ///< 类偏移点
	ENTITY_TYPE_TOOLS_LINE_DIVIDE_POINT, 			///< 分割线
	ENTITY_TYPE_TOOLS_DISTANCE_POINT,				///< 求定距离点
	ENTITY_TYPE_TOOLS_LINE_INVERT,					///< 线段垂足
	ENTITY_TYPE_TOOLS_OBJECT_INTERSECT_POINT,		///< 地物求交点	
	ENTITY_TYPE_TOOLS_LINE_EXTEND,			 		///< 线延伸
	ENTITY_TYPE_TOOLS_AREA_DIVISION_POINT, 		    ///< 面积划分
	ENTITY_TYPE_TOOLS_RECT_OFFSET_POINT,			///< 矩形偏移
	ENTITY_TYPE_TOOLS_SQUARE_OFFSET_POINT,			///< 正方形偏移	
	ENTITY_TYPE_TOOLS_SUB_RECT,				        ///< 细分正方形

	// 测量工具
	ENTITY_TYPE_TOOLS_MEASURE_DISTANCE(0x0110), 		///< 测量距离
	/**
	 * Counts on from 0x0110 (272), giving 273, 274 and 275 for this group.
	 */
	ENTITY_TYPE_TOOLS_MEASURE_ANGLE,		            ///< 测量角度
	ENTITY_TYPE_TOOLS_MEASURE_OBJECT_DISTANCE, 		    ///< 测量对象距离
	ENTITY_TYPE_TOOLS_MEASURE_AREA, 		            ///< 测量面积
	
	// 求点工具
	ENTITY_TYPE_TOOLS_EXTEND_POINT(0x0120),			///< 延伸点
	/**
	 * Counts on from 0x0120 (288), so this group takes 289 through 293, clear of the measure
	 * tools.
	 */
	ENTITY_TYPE_TOOLS_OFFSET_POINT,		    			///< 偏移点
	ENTITY_TYPE_TOOLS_DIVIDE_POINT,					///< 定分点
	ENTITY_TYPE_TOOLS_2PT_2LINE,					///< 二点定距定向点
	ENTITY_TYPE_TOOLS_2PT_2ANGLE,					///< 二点定角定向点
	ENTITY_TYPE_TOOLS_2PT_LINE_ANGLE,				///< 二点线角点
	
	// 编辑工具
	ENTITY_TYPE_MULTI_DELETE(0x0200),            //多选删除

    ;


    /**
     * An enum constructor may not read a non-constant static field of its own enum. The counter
     * therefore sits in a nested class, which is initialized on first use, before any constant is
     * built.
     */
    private static class EntityCodeCounter {
        /**
         * Only the constructors read and write this, and only while the constants are created in
         * declaration order. The first constant has an explicit code, so that code replaces this
         * starting value at once.
         */
        private static int nextCode = 0;
    }

    private final int code;

    /**
     * Reads the current counter and then advances it. For example, after ENTITY_TYPE_POINT(0) sets
     * the counter to 1, ENTITY_TYPE_CAD_LINE gets 1 and leaves 2 for ENTITY_TYPE_CAD_POLYLINE.
     */
    EntityType() {
        this.code = EntityCodeCounter.nextCode++;
    }

    /**
     * Besides fixing this constant's code, it resets the counter to code + 1, so the next implicit
     * constant continues from here. ENTITY_TYPE_NULL(-1), for example, leaves 0 behind.
     */
    EntityType(int code) {
        this.code = code;
        EntityCodeCounter.nextCode = code + 1;
    }

    /**
     * Returns the constant whose code equals the argument and never returns null; an unmatched
     * code yields ENTITY_TYPE_NULL.
     */
    public static EntityType fromCode(int code) {
        EntityType[] allEntityTypes = EntityType.class.getEnumConstants();
        // The range tests run before indexing, so negative or large codes skip straight to the
        // scan instead of throwing. The direct lookup succeeds only when a constant's position in
        // declaration order equals its code. For 1, position 1 holds ENTITY_TYPE_POINT with code
        // 0, so the scan runs and finds ENTITY_TYPE_CAD_LINE.
        if (code < allEntityTypes.length && code >= 0 && allEntityTypes[code].getCode() == code) {
            return allEntityTypes[code];
        } else {
            // Walks the constants in declaration order and returns the first one whose code
            // matches. Code -1 is found here as ENTITY_TYPE_NULL itself.
            for (EntityType entityType : allEntityTypes) {
                if (entityType.getCode() == code) {
                    return entityType;
                }
            }
            // Reached for codes that no constant carries, such as 17 or 200.
            return EntityType.ENTITY_TYPE_NULL;    //未知类型
        }
    }

    public int getCode() {
        return code;
    }

    /**
     * Only the types listed below have an icon. Several share one drawable: the line, polyline and
     * spline variants each reuse a single bitmap.
     */
    public Bitmap getIcon() {
        switch (this) {
            case ENTITY_TYPE_CAD_LINE:
            case ENTITY_TYPE_LINE:
                return AppUtils.getBitmap(R.drawable.icon_menu_cad_line);
            case ENTITY_TYPE_CAD_POLYLINE:
                return AppUtils.getBitmap(R.drawable.icon_menu_cad_polyline);
            case ENTITY_TYPE_POLYLINE:
                return AppUtils.getBitmap(R.drawable.icon_menu_cad_polyline);
            case ENTITY_TYPE_CAD_POLYGON:
            case ENTITY_TYPE_POLYGON:
                return AppUtils.getBitmap(R.drawable.icon_menu_cad_polygon);
            case ENTITY_TYPE_CAD_TEXT:
                return AppUtils.getBitmap(R.drawable.icon_menu_cad_text);
            case ENTITY_TYPE_CAD_CIRCLE:
                return AppUtils.getBitmap(R.drawable.icon_menu_cad_circle);
            case ENTITY_TYPE_ARC_3P:
                return AppUtils.getBitmap(R.drawable.icon_menu_cad_arc);
            case ENTITY_TYPE_CAD_SPLINE:
                return AppUtils.getBitmap(R.drawable.icon_menu_cad_spline);
            case ENTITY_TYPE_CAD_BSPLINE:
                return AppUtils.getBitmap(R.drawable.icon_menu_cad_spline);
            case ENTITY_TYPE_CAD_IMAGE:
                return AppUtils.getBitmap(R.drawable.icon_cad_image);

            case ENTITY_TYPE_CIRCLE_3P:
                return AppUtils.getBitmap(R.drawable.icon_menu_cad_circle_3p);
            case ENTITY_TYPE_SQUARE:
                return AppUtils.getBitmap(R.drawable.icon_menu_cad_square);
            case ENTITY_TYPE_SQUARE_CENTER:
                return AppUtils.getBitmap(R.drawable.icon_menu_cad_square_center);
            case ENTITY_TYPE_RECT_BASE:
                return AppUtils.getBitmap(R.drawable.icon_menu_cad_rect);
            case ENTITY_TYPE_RECT_CENTER:
                return AppUtils.getBitmap(R.drawable.icon_menu_cad_rect_center);
            case ENTITY_TYPE_LINE_EX:
                return AppUtils.getBitmap(R.drawable.icon_menu_cad_line);
            case ENTITY_TYPE_RECT_DRAW:
                return AppUtils.getBitmap(R.drawable.icon_menu_rect_offset_point);
            case ENTITY_TYPE_SQUARE_DRAW:
                return AppUtils.getBitmap(R.drawable.icon_menu_square_offset_point);
            // Every other type, including ENTITY_TYPE_CAD_ARC and ENTITY_TYPE_ELLIPSE, yields
            // null, so callers must check before drawing the result.
            default:
                return null;
        }
    }


    /**
     * Covers the same set of types as getIcon. ENTITY_TYPE_CAD_CIRCLE maps to the circle_2p string
     * here, while getDisplayName gives it the plain circle string.
     */
    public String getLabel() {
        switch (this) {
            case ENTITY_TYPE_CAD_LINE:
            case ENTITY_TYPE_LINE:
                return AppUtils.getString(R.string.cad_entity_type_line);
            case ENTITY_TYPE_CAD_POLYLINE:
                return AppUtils.getString(R.string.cad_entity_type_polyline);
            case ENTITY_TYPE_POLYLINE:
                return AppUtils.getString(R.string.cad_entity_type_polyline);
            case ENTITY_TYPE_CAD_POLYGON:
            case ENTITY_TYPE_POLYGON:
                return AppUtils.getString(R.string.cad_entity_type_polygon);
            case ENTITY_TYPE_CAD_TEXT:
                return AppUtils.getString(R.string.cad_entity_type_text);
            case ENTITY_TYPE_CAD_CIRCLE:
                return AppUtils.getString(R.string.cad_entity_type_circle_2p);
            case ENTITY_TYPE_ARC_3P:
                return AppUtils.getString(R.string.cad_entity_type_arc);
            case ENTITY_TYPE_CAD_SPLINE:
                return AppUtils.getString(R.string.cad_entity_type_spline);
            case ENTITY_TYPE_CAD_BSPLINE:
                return AppUtils.getString(R.string.cad_entity_type_b_spline);
            case ENTITY_TYPE_CAD_IMAGE:
                return AppUtils.getString(R.string.cad_entity_type_image);

            case ENTITY_TYPE_CIRCLE_3P:
                return AppUtils.getString(R.string.cad_entity_type_circle_3p);
            case ENTITY_TYPE_SQUARE:
                return AppUtils.getString(R.string.cad_entity_type_square);
            case ENTITY_TYPE_SQUARE_CENTER:
                return AppUtils.getString(R.string.cad_entity_type_square_center);
            case ENTITY_TYPE_RECT_BASE:
                return AppUtils.getString(R.string.cad_entity_type_rect);
            case ENTITY_TYPE_RECT_CENTER:
                return AppUtils.getString(R.string.cad_entity_type_rect_center);
            case ENTITY_TYPE_LINE_EX:
                return AppUtils.getString(R.string.cad_entity_type_line);
            case ENTITY_TYPE_RECT_DRAW:
                return AppUtils.getString(R.string.cad_entity_type_rect_draw);
            case ENTITY_TYPE_SQUARE_DRAW:
                return AppUtils.getString(R.string.cad_entity_type_square_draw);
            // Unlisted types get the literal "unknown" rather than a resource string, so it is not
            // translated.
            default:
                return "unknown";
        }
    }

    /**
     * Covers more types than getLabel: the SHP and WFS point, polyline and polygon kinds share the
     * names of their plain counterparts. ENTITY_TYPE_CAD_BLOCK and ENTITY_TYPE_CAD_INSERT both
     * read as a block.
     */
    public String getDisplayName() {
        String strPointName;
        switch (this) {
            case ENTITY_TYPE_POINT:
            case ENTITY_TYPE_CAD_POINT:
            case ENTITY_TYPE_SHP_POINT:
            case ENTITY_TYPE_WFS_POINT:
                strPointName = AppUtils.getString(R.string.cad_entity_type_point);
                break;
            case ENTITY_TYPE_CAD_LINE:
            case ENTITY_TYPE_LINE:
            case ENTITY_TYPE_LINE_EX:
                strPointName = AppUtils.getString(R.string.cad_entity_type_line);
                break;
            case ENTITY_TYPE_CAD_LWPOLYLINE:
                strPointName = AppUtils.getString(R.string.cad_entity_type_lwpolyline);
                break;
            case ENTITY_TYPE_CAD_POLYLINE:
            case ENTITY_TYPE_POLYLINE:
            case ENTITY_TYPE_SHP_POLYLINE:
            case ENTITY_TYPE_WFS_POLYLINE:
                strPointName = AppUtils.getString(R.string.cad_entity_type_polyline);
                break;
            case ENTITY_TYPE_CAD_POLYGON:
            case ENTITY_TYPE_POLYGON:
            case ENTITY_TYPE_SHP_POLYGON:
            case ENTITY_TYPE_WFS_POLYGON:
                strPointName = AppUtils.getString(R.string.cad_entity_type_polygon);
                break;
            case ENTITY_TYPE_CAD_TEXT:
                strPointName = AppUtils.getString(R.string.cad_entity_type_text);
                break;
            case ENTITY_TYPE_CAD_MTEXT:
                strPointName = AppUtils.getString(R.string.cad_entity_type_m_text);
                break;
            case ENTITY_TYPE_CAD_IMAGE:
                strPointName = AppUtils.getString(R.string.cad_entity_type_image);
                break;
            case ENTITY_TYPE_CAD_ARC:
                strPointName = AppUtils.getString(R.string.cad_entity_type_arc);
                break;
            case ENTITY_TYPE_ELLIPSE:
            case ENTITY_TYPE_CAD_ELLIPSE:
                strPointName = AppUtils.getString(R.string.cad_entity_type_ellipse);
                break;
            case ENTITY_TYPE_CAD_CIRCLE:
                strPointName = AppUtils.getString(R.string.cad_entity_type_circle);
                break;
            case ENTITY_TYPE_CAD_XLINE:
                strPointName = AppUtils.getString(R.string.cad_entity_type_xline);
                break;
            case ENTITY_TYPE_CAD_RAY:
                strPointName = AppUtils.getString(R.string.cad_entity_type_ray);
                break;
            case ENTITY_TYPE_CAD_BSPLINE:
                strPointName = AppUtils.getString(R.string.cad_entity_type_b_spline);
                break;
            case ENTITY_TYPE_CAD_SPLINE:
                strPointName = AppUtils.getString(R.string.cad_entity_type_spline);
                break;
            case ENTITY_TYPE_CAD_BLOCK:
            case ENTITY_TYPE_CAD_INSERT:
                strPointName = AppUtils.getString(R.string.cad_entity_type_block);
                break;
            case ENTITY_TYPE_CAD_PROXY:
                strPointName = AppUtils.getString(R.string.cad_entity_type_Proxy);
                break;
            // Tool, custom and drawing-shape types, among others, fall here and read as the
            // literal "unknown".
            default:
                strPointName = "unknown";

        }

        return strPointName;
    }
}
