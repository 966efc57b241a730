/*
 * Builds three int lookup tables, one per enum, that turn a constant's ordinal into a fixed small
 * number: 1 to 7 for WorkMode, 1 to 7 for RoadStakeType and 1 to 223 for FunctionType. The arrays
 * are created as the class initializes, and then the single static block fills them one constant
 * at a time. A lookup is table[constant.ordinal()]. Any slot that is never written keeps Java's
 * default of 0, so a 0 from a lookup means that constant has no entry here. No method exists, so
 * the class is only shared state that is read by index.
 */
package com.melvilor.survey.function;

import com.melvilor.lineroadlib.RoadStakeType;
import com.melvilor.survey.WorkMode;

/** 枚举序号到 switch 分支编号的映射表 */
class FunctionSwitchMap {
  /**
   * Sized from FunctionType.values().length while this class initializes, so every ordinal used
   * below is a valid index and no assignment can go out of bounds. Field initializers run in
   * textual order before the static block, which is why all three arrays already exist when the
   * block writes into them. For example, with 250 constants the array gets 250 slots: 223 receive
   * a number and the other 27 stay 0.
   */
  static final int[] functionTypeMap = new int[FunctionType.values().length];

  /**
   * At most seven slots become nonzero, one per stakeout WorkMode listed below, with the values 1
   * to 7. Every other WorkMode ordinal reads 0, so a caller can tell a listed mode from an
   * unlisted one by checking for 0.
   */
  static final int[] workModeMap = new int[WorkMode.values().length];

  /**
   * Same shape as workModeMap: seven RoadStakeType constants get 1 to 7 and all others read 0.
   * Each table is its own array, so equal numbers in two tables never interfere.
   */
  static final int[] roadStakeTypeMap = new int[RoadStakeType.values().length];

  static {
    // Each assignment has its own try. If a constant named here is absent from the enum that is
    // loaded at run time, the JVM throws NoSuchFieldError when it resolves the field, and that
    // costs only this one slot. If the entries shared one try, the first missing constant would
    // skip every assignment after it and leave those slots at 0 as well.
    try {
      // The number stored comes from this line, not from the ordinal. If WORK_MODE_STAKEOUT_POINT
      // has ordinal 4, slot 4 receives 1. Reordering WorkMode moves the 1 to a different slot, but
      // a lookup through ordinal() still returns 1, because the array size and the index are both
      // read from the same loaded enum.
      workModeMap[WorkMode.WORK_MODE_STAKEOUT_POINT.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      workModeMap[WorkMode.WORK_MODE_STAKEOUT_LINE.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      workModeMap[WorkMode.WORK_MODE_STAKEOUT_PILING.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      // Values in this table must stay distinct. Two constants given the same number would return
      // the same result and could not be told apart by anything that reads the table.
      workModeMap[WorkMode.WORK_MODE_STAKEOUT_MOUNTAIN.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      workModeMap[WorkMode.WORK_MODE_STAKEOUT_ROAD.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      workModeMap[WorkMode.WORK_MODE_STAKEOUT_OBJECT.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      // WORK_MODE_STAKEOUT_CURVE closes the WorkMode group at 7. A new mode can take 8 or any
      // unused positive value. Until a line like this exists for it, its lookup returns 0.
      workModeMap[WorkMode.WORK_MODE_STAKEOUT_CURVE.ordinal()] = 7;
    } catch (NoSuchFieldError ignored) {
    }

    // RoadStakeType numbering starts again at 1 because it fills a different array. The matching
    // numbers in workModeMap and roadStakeTypeMap are unrelated.
    try {
      roadStakeTypeMap[RoadStakeType.ROAD_STAKE_TYPE_POINT.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      roadStakeTypeMap[RoadStakeType.ROAD_STAKE_TYPE_TRANSECT.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      roadStakeTypeMap[RoadStakeType.ROAD_STAKE_TYPE_CROSS_SECTION.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      roadStakeTypeMap[RoadStakeType.ROAD_STAKE_TYPE_WAY.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      // Only NoSuchFieldError is caught. An error thrown while RoadStakeType itself initializes is
      // a different Error type and escapes the static block. It then leaves FunctionSwitchMap
      // uninitialized, and the JVM reports NoClassDefFoundError on any later use.
      roadStakeTypeMap[RoadStakeType.ROAD_STAKE_TYPE_ASSIST_ROAD.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      roadStakeTypeMap[RoadStakeType.ROAD_STAKE_TYPE_SKEW_BRIDGE.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      // Renaming any constant that is referenced here, without updating the matching line, has no
      // visible effect at build time only if the two are built apart. At run time the resolution
      // fails, the catch swallows the error, and the slot quietly stays 0, so this constant would
      // read 0 instead of 7.
      roadStakeTypeMap[RoadStakeType.ROAD_STAKE_TYPE_SKEW_OJBECT.ordinal()] = 7;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      // FunctionType numbers rise by one per entry in line order, from 1 here to 223 at
      // FUNCTION_TYPE_NULL. A new entry can take any unused positive value. Reusing a value
      // already given here would make two constants return the same number.
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_DRAW_SQUARE.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_DRAW_SQUARE_CENTER.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_DRAW_TEXT.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_DRAW_IMAGE.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_DRAW_LINE.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_DRAW_POLYLINE.ordinal()] = 6;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_DRAW_RECT.ordinal()] = 7;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_DRAW_RECT_CENTER.ordinal()] = 8;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_DRAW_POLYGON.ordinal()] = 9;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      // Lookups are direct array reads. For example,
      // functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_DRAW_CIRCLE.ordinal()] yields 10 and the
      // entry below yields 11. No search takes place, so the cost does not depend on how many
      // entries the table has.
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_DRAW_CIRCLE.ordinal()] = 10;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_DRAW_CIRCLE_3P.ordinal()] = 11;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_DRAW_ARC.ordinal()] = 12;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_DRAW_B_SPLINE.ordinal()] = 13;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_DRAW_SPLINE.ordinal()] = 14;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      // The naming prefix changes from CAD_DRAW to CAD_TOOL at 15, but nothing in the code checks
      // or relies on that boundary. The grouping only reflects the order in which the lines
      // appear.
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_2CIRCLE_INTERSECT_POINT.ordinal()] = 15;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_4POINT_INTERSECT_POINT.ordinal()] = 16;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_4PT.ordinal()] = 17;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_OBJECT_INTERSECT_POINT.ordinal()] = 18;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_LINE_OFFSET_POINT.ordinal()] = 19;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_ENTITY_OFFSET.ordinal()] = 20;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_LINE_DIVIDE_POINT.ordinal()] = 21;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_DISTANCE_POINT.ordinal()] = 22;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_LINE_INVERT.ordinal()] = 23;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_LINE_EXTEND.ordinal()] = 24;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_AREA_DIVISION_POINT.ordinal()] = 25;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_SUB_RECT.ordinal()] = 26;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      // FUNCTION_TYPE_CAD_DRAW_RECT_OFFSET gets 27 even though the other CAD_DRAW entries stop at
      // 14. Numbers follow line order, not name prefix, so a constant's number cannot be inferred
      // from its name.
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_DRAW_RECT_OFFSET.ordinal()] = 27;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_DRAW_SQUARE_OFFSET.ordinal()] = 28;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_EXTEND_POINT.ordinal()] = 29;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_OFFSET_POINT.ordinal()] = 30;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_DIVIDE_POINT.ordinal()] = 31;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      // If one constant were listed twice, both assignments would run from top to bottom, and the
      // later number would overwrite the earlier one. The table would keep only the last value.
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_2PT_2LINE.ordinal()] = 32;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_2PT_2ANGLE.ordinal()] = 33;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_2PT_LINE_ANGLE.ordinal()] = 34;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_RECT_OFFSET_POINT.ordinal()] = 35;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_SQUARE_OFFSET_POINT.ordinal()] = 36;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_MULTI_SELECT.ordinal()] = 37;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_MEASURE_DISTANCE.ordinal()] = 38;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_MEASURE_ANGLE.ordinal()] = 39;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOL_MEASURE_OBJECT_DISTANCE.ordinal()] = 40;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      // FUNCTION_FINISH is referenced exactly as the enum spells it, without the TYPE_ part the
      // neighbouring entries have. Each reference resolves by exact name, so it must match the
      // constant in FunctionType.
      functionTypeMap[FunctionType.FUNCTION_FINISH.ordinal()] = 41;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      // FUNCTION_TYPE_ZOOM_IN maps to 42 and FUNCTION_TYPE_ZOOM_OUT to 43. Adjacent numbers carry
      // no meaning of their own, and a reader gets two unrelated values.
      functionTypeMap[FunctionType.FUNCTION_TYPE_ZOOM_IN.ordinal()] = 42;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_ZOOM_OUT.ordinal()] = 43;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_SELECT_DISABLE.ordinal()] = 44;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_ZOOM_ALL.ordinal()] = 45;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_MX_ZOOM_ALL.ordinal()] = 46;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_ZOOM_STAKE_AUTO.ordinal()] = 47;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_ZOOM_STAKE_ALL.ordinal()] = 48;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_GIS_ENTITY_SELECT.ordinal()] = 49;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_ANTENNA_SETTING.ordinal()] = 50;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_ANTENNA_SETTING.ordinal()] = 51;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_REFLECTOR.ordinal()] = 52;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      // The numbers are small positive ints. The largest, 223, is far from any int limit, so
      // adding entries here cannot overflow the stored values.
      functionTypeMap[FunctionType.FUNCTION_TYPE_CODE_LIBRARY.ordinal()] = 53;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_SHARE_CODE.ordinal()] = 54;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_DOWNLOAD_CODE.ordinal()] = 55;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_DOWNLOAD_WFS.ordinal()] = 56;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_QR_SCAN.ordinal()] = 57;
    } catch (NoSuchFieldError ignored) {
    }

    // FUNCTION_TYPE_CAD_DRAW gets 58, which is separate from the CAD_DRAW_ entries numbered 1 to
    // 14. Every constant has its own slot, even when names share a stem.
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_DRAW.ordinal()] = 58;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_TOOLS.ordinal()] = 59;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_POINT_ADD.ordinal()] = 60;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_SCREEN_SURVEY.ordinal()] = 61;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_LAYER.ordinal()] = 62;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_BG_LAYER.ordinal()] = 63;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_MX_CAD_OPEN.ordinal()] = 64;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_MX_CAD_CLOSE.ordinal()] = 65;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_MX_CAD_CATCH.ordinal()] = 66;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_MX_SELECT_NODE.ordinal()] = 67;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_MX_EXTRACT_POINT.ordinal()] = 68;
    } catch (NoSuchFieldError ignored) {
    }

    // The JVM runs this block once, under its class-initialization lock. Every thread that reaches
    // FunctionSwitchMap therefore sees the tables fully filled, and no thread can observe a
    // half-built table.
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_POINT_SEARCH.ordinal()] = 69;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_DRAW_SETTING.ordinal()] = 70;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_PPK_SURVEY.ordinal()] = 71;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_MARK_SURVEY.ordinal()] = 72;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_PAUSE_LINE.ordinal()] = 73;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_SAVE_SURVEY_POINT.ordinal()] = 74;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_REMOTE_VIEW.ordinal()] = 75;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_OFFLINE_ENTER_ANGLE.ordinal()] = 76;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_OFFLINE_ENTER_DISTANCE.ordinal()] = 77;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      // final fixes only the array reference, not its elements. Code in the same package can still
      // write any slot after initialization, and a lookup returns whatever the slot last held.
      functionTypeMap[FunctionType.FUNCTION_TYPE_POINT_UNDO.ordinal()] = 78;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CODE_QUICK.ordinal()] = 79;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TEXT_CODE_QUICK.ordinal()] = 80;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_OFFSET_POINT_SURVEY.ordinal()] = 81;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_SCREEN_CAD_TEXT.ordinal()] = 82;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_SCREEN_NAVIGATION_POINT.ordinal()] = 83;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_POINT.ordinal()] = 84;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_SCREEN_AREA_MEASURE.ordinal()] = 85;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_SCREEN_ANGLE_MEASURE.ordinal()] = 86;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_SCREEN_DISTANCE_MEASURE.ordinal()] = 87;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_MX_CAD_UCS.ordinal()] = 88;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_MX_CAD_WCS_UCS.ordinal()] = 89;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_MX_CAD_WCS.ordinal()] = 90;
    } catch (NoSuchFieldError ignored) {
    }
    
    try {
      // Blank lines and spacing between blocks have no effect. The value a constant receives is
      // fixed only by the literal on its assignment line.
      functionTypeMap[FunctionType.FUNCTION_TYPE_MX_REFRESH.ordinal()] = 91;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_MX_BLOCK.ordinal()] = 92;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_MX_SAVE_SA.ordinal()] = 93;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_MOVE_CENTER_CANCEL.ordinal()] = 94;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_MOVE_CENTER.ordinal()] = 95;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_MOVE_CENTER_AUTO.ordinal()] = 96;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_NETWORK_MAP_DISPLAY.ordinal()] = 97;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_OFFSET_POINT_CALIBRATION.ordinal()] = 98;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_POINT_SURVEY.ordinal()] = 99;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      // The FUNCTION_TYPE_TOOL_ entries take 100 to 114 in line order. As with the CAD entries,
      // the prefix has no role in how the number is chosen.
      functionTypeMap[FunctionType.FUNCTION_TYPE_TOOL_ANGLE_CONVERT.ordinal()] = 100;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TOOL_COORD_CONVERT.ordinal()] = 101;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TOOL_AREA_CALCULATE.ordinal()] = 102;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TOOL_CALCULATOR.ordinal()] = 103;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TOOL_AZIMUTH_DIST.ordinal()] = 104;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TOOL_ANGLE_OFFSET.ordinal()] = 105;
    } catch (NoSuchFieldError ignored) {
    }

    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TOOL_SPACE_DIST.ordinal()] = 106;
    } catch (NoSuchFieldError ignored) {
    }


    try {
      // Blocks separated by two blank lines behave exactly like the others: one assignment guarded
      // by one catch that does nothing.
      functionTypeMap[FunctionType.FUNCTION_TYPE_TOOL_INTERSECT_ANGLE.ordinal()] = 107;
    } catch (NoSuchFieldError ignored) {
    }


    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TOOL_COORD_CALCULATE_4PT.ordinal()] = 108;
    } catch (NoSuchFieldError ignored) {
    }


    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TOOL_COORD_CALCULATE_2PT_2LINE.ordinal()] = 109;
    } catch (NoSuchFieldError ignored) {
    }


    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TOOL_COORD_CALCULATE_2PT_2ANGLE.ordinal()] = 110;
    } catch (NoSuchFieldError ignored) {
    }


    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TOOL_COORD_CALCULATE_2PT_LINE_ANGLE.ordinal()] = 111;
    } catch (NoSuchFieldError ignored) {
    }


    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TOOL_COORD_CALCULATE_OFFSET_POINT.ordinal()] = 112;
    } catch (NoSuchFieldError ignored) {
    }


    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TOOL_COORD_CALCULATE_EXTEND_POINT.ordinal()] = 113;
    } catch (NoSuchFieldError ignored) {
    }


    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TOOL_COORD_CALCULATE_EQUAL_POINT.ordinal()] = 114;
    } catch (NoSuchFieldError ignored) {
    }

    // FUNCTION_TYPE_OFFSET_POINT_STAKEOUT takes 115, the last value before the brace layout
    // changes. The layout change does not alter the numbering.
    try {
      functionTypeMap[FunctionType.FUNCTION_TYPE_OFFSET_POINT_STAKEOUT.ordinal()] = 115;
    } catch (NoSuchFieldError ignored) {
    }


    try 
    {
      // From here on, braces sit on their own lines. Each block still performs exactly one
      // assignment followed by an empty NoSuchFieldError catch, so the layout has no effect on
      // behaviour.
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_TARGET_INFO.ordinal()] = 116;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    // 静态放样观测点
    try 
    {
      // The slot for FUNCTION_TYPE_STAKE_STATIC_POINT becomes 117. If the field cannot be
      // resolved, the slot stays 0 and execution moves on to the next block.
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_STATIC_POINT.ordinal()] = 117;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    // 点测量
    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_POINT_SURVEY.ordinal()] = 118;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TEXT_POINT_SURVEY.ordinal()] = 119;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }
    
    // 全站仪测量
    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_SURVEY.ordinal()] = 120;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    // 批量点测量
    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_MULTIPLE_SURVEY.ordinal()] = 121;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    // 角度偏心
    try 
    {
      // The offset entries take consecutive values 122 to 125. Any code that relied on their being
      // consecutive would need updating if one is renumbered, but nothing in this class depends on
      // it.
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_ANGLE_OFFSET.ordinal()] = 122;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    // 距离偏心
    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_DISTANCE_OFFSET.ordinal()] = 123;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    // 平面偏心
    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_PLANE_OFFSET.ordinal()] = 124;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    // 圆柱偏心
    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_CYLINDER_OFFSET.ordinal()] = 125;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    // 免跑尺
    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_REMOTE_HEIGHT.ordinal()] = 126;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      // FUNCTION_TYPE_CAD_3D_VIEW gets 127. Its value has no link to the CAD_DRAW or CAD_TOOL
      // ranges earlier in the table.
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_3D_VIEW.ordinal()] = 127;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CONTROL_POINT_SURVEY.ordinal()] = 128;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CONTINUUM_POINT_SURVEY.ordinal()] = 129;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_CONTINUUM_SURVEY.ordinal()] = 130;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_POINT_LIBRARY.ordinal()] = 131;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_POINT_LIBRARY_SELECT.ordinal()] = 132;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    
    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_GIS_ENTITY_LIBRARY.ordinal()] = 133;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      // FUNCTION_TYPE_STAKE_POINT_PRE, _NEXT and _LEAST get 134, 135 and 136. Each is an
      // independent slot, and a missing one leaves its neighbours unaffected because each sits in
      // its own try.
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_POINT_PRE.ordinal()] = 134;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_POINT_NEXT.ordinal()] = 135;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_POINT_LEAST.ordinal()] = 136;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_BLOCK_POINT_LEAST.ordinal()] = 137;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_SURVEY_SETTING.ordinal()] = 138;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_AR_STAKEOUT.ordinal()] = 139;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }


    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_LINE_LIBRARY.ordinal()] = 140;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_ELECTRIC_LINE_LIBRARY.ordinal()] = 141;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_ELECTRIC_TOWER_LIBRARY.ordinal()] = 142;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }


    // An entry that throws NoSuchFieldError consumes no number. Here 143 is simply left unused,
    // and the entries that follow keep the values written on their own lines.
    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_ELECTRIC_ANGLE_BISECTOR.ordinal()] = 143;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }


    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_ELECTRIC_POINT_LIBRARY.ordinal()] = 144;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TOWER_POINT_LIBRARY.ordinal()] = 145;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_LINE_PRE.ordinal()] = 146;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }


    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_LINE_NEXT.ordinal()] = 147;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }


    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_LINE_LEAST.ordinal()] = 148;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_OBJECT_CROSS_SECTION_MAP.ordinal()] = 149;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      // The tower entries take 150 to 153. Their numbers sit between the
      // STAKE_OBJECT_CROSS_SECTION_MAP value of 149 and the angle-bisector values of 154 and 155
      // purely because of line order.
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_TOWER_LINE_PRE.ordinal()] = 150;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_TOWER_LINE_NEXT.ordinal()] = 151;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_TOWER_PRE.ordinal()] = 152;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_TOWER_NEXT.ordinal()] = 153;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }


    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_ANGLE_BISECTOR_PRE.ordinal()] = 154;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }


    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_ANGLE_BISECTOR_NEXT.ordinal()] = 155;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_ADD_PEG.ordinal()] = 156;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_ROAD_LIBRARY.ordinal()] = 157;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_ROAD_TARGET_LIBRARY.ordinal()] = 158;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }


    try 
    {
      // TRANSECT_PRE is 159 and BRIDGE_PRE is 160, with their _NEXT counterparts at 161 and 162.
      // PRE and NEXT values are therefore not paired by a fixed offset.
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_ROAD_TRANSECT_PRE.ordinal()] = 159;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }


    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_ROAD_BRIDGE_PRE.ordinal()] = 160;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }


    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_ROAD_TRANSECT_NEXT.ordinal()] = 161;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }


    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_ROAD_BRIDGE_NEXT.ordinal()] = 162;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }


    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_ROAD_TRANSECT_LEAST.ordinal()] = 163;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      // The FUNCTION_TYPE_RAIL_ entries run from 164 upward, interleaved with STAKE_ROAD_ entries
      // further on. The prefix gives no range to search within.
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_ROAD_POINT_PRE.ordinal()] = 164;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_ROAD_TRANSECT_PRE.ordinal()] = 165;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_SKEW_BRIDGE_PRE.ordinal()] = 166;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_SKEW_OBJECT_PRE.ordinal()] = 167;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }


    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_ASSIST_ROAD_PRE.ordinal()] = 168;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }


    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_ROAD_POINT_NEXT.ordinal()] = 169;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }


    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_ROAD_TRANSECT_NEXT.ordinal()] = 170;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_SKEW_BRIDGE_NEXT.ordinal()] = 171;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_SKEW_OBJECT_NEXT.ordinal()] = 172;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_ASSIST_ROAD_NEXT.ordinal()] = 173;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      // The ADD_PEG entries at 174 to 177 are written in the order POINT, TRANSECT, ASSIST_ROAD,
      // SKEW_BRIDGE. Their numbers follow that written order, not any ordering in the enum.
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_ROAD_POINT_ADD_PEG.ordinal()] = 174;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }


    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_ROAD_TRANSECT_ADD_PEG.ordinal()] = 175;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_ASSIST_ROAD_ADD_PEG.ordinal()] = 176;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_SKEW_BRIDGE_ADD_PEG.ordinal()] = 177;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_ROAD_TRANSECT_LIST.ordinal()] = 178;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_CUSTOM_CROSS_SECTION_LIBRARY.ordinal()] = 179;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_MAP.ordinal()] = 180;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      // The SWITCH entries at 181 to 183 are separate slots from the LIBRARY entries at 184 to
      // 186. A lookup on one never returns the other's number.
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_ROAD_SWITCH.ordinal()] = 181;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }
    
    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_ROAD_BRIDGE_SWITCH.ordinal()] = 182;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_SKEW_OBJECT_SWITCH.ordinal()] = 183;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_ROAD_BRIDGE_LIBRARY.ordinal()] = 184;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_SKEW_BRIDGE_LIBRARY.ordinal()] = 185;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_SKEW_OBJECT_LIBRARY.ordinal()] = 186;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_LIBRARY.ordinal()] = 187;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_CURVE_LIBRARY.ordinal()] = 188;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_ROAD_TRANSECT_SETTING.ordinal()] = 189;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }
    
    try 
    {
      // FUNCTION_TYPE_STAKE_ROAD_MEASURE gets 190, directly after the RAIL_ROAD_TRANSECT_SETTING
      // value of 189. Adjacency here is only a consequence of line order.
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_ROAD_MEASURE.ordinal()] = 190;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_ELECTRON_BUBBLE.ordinal()] = 191;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_LASER_POWER.ordinal()] = 192;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_INSTA_CAMERA.ordinal()] = 193;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_GRID_LINE.ordinal()] = 194;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_MOVE_LOCK.ordinal()] = 195;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_AVERAGE_TO_LAST_POINT.ordinal()] = 196;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_OPEN_CAMERA.ordinal()] = 197;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_CAMERA.ordinal()] = 198;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_DEVICE_STATIC_RECORD.ordinal()] = 199;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      // The TPS_ entries from 198 to 210 are numbered in this block order. Moving one of these
      // blocks would not change its number, because each literal is written on its own line.
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_MEASURE_MODE.ordinal()] = 200;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_AIM_AUTO.ordinal()] = 201;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_SET_ANGLE.ordinal()] = 202;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }
    
    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_ROTATE_ANGEL.ordinal()] = 203;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_BUBBLE.ordinal()] = 204;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_SWITCH.ordinal()] = 205;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_PLUMMET.ordinal()] = 206;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_PILOT.ordinal()] = 207;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_LCD_LIGHT.ordinal()] = 208;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }
    
    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_CROSS.ordinal()] = 209;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_TPS_LASER.ordinal()] = 210;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }
    
    try 
    {
      // Values 211 to 214 go to display and navigation constants. As everywhere in the table, a
      // constant whose line is absent reads 0.
      functionTypeMap[FunctionType.FUNCTION_TYPE_MAP_BACKGROUND.ordinal()] = 211;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_POINT_STYLE.ordinal()] = 212;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_CAD_POINT_STYLE.ordinal()] = 213;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_MAP_NAV.ordinal()] = 214;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }
    
    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_PILING_CALIBRATION.ordinal()] = 215;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_ROAD_MAP.ordinal()] = 216;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_STAKE_ROAD_CHECK.ordinal()] = 217;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_DEVICE_RESET.ordinal()] = 218;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      // FUNCTION_TYPE_RAIL_ROAD_STAKE_MODE gets 219. This is unrelated to roadStakeTypeMap, which
      // is a separate array indexed by RoadStakeType ordinals.
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_ROAD_STAKE_MODE.ordinal()] = 219;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_ROAD_POINT_LIBRARY.ordinal()] = 220;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_RAIL_ASSIST_ROAD_LIBRARY.ordinal()] = 221;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

    try 
    {
      functionTypeMap[FunctionType.FUNCTION_TYPE_GIS_DIC_LIBRARY.ordinal()] = 222;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }
    
    try 
    {
      // FUNCTION_TYPE_NULL receives a real nonzero number, 223, so a lookup on it returns 223
      // rather than 0. 0 therefore still means only that a constant has no line in this block.
      functionTypeMap[FunctionType.FUNCTION_TYPE_NULL.ordinal()] = 223;
    } 
    catch (NoSuchFieldError ignored) 
    {
    }

  }
}
