/*
 * Defines every menu and toolbar function of the survey app as an enum whose constants carry
 * integer codes, and maps each constant to its on state, its selected state, its icon bitmap, a
 * full localised label and a short button label. Codes are fixed while the class initialises: a
 * constant with an argument pins its code and restarts the counter in CodeCounter, and a constant
 * without one takes the next counter value, so codes fall into numbered blocks with gaps between
 * them. fromCode turns a code back into a constant. isOn, isActive and getIconForState read live
 * state from device, drawing-panel, CAD-tool and settings singletons on every call. Each lookup is
 * a switch over this, with a default branch for constants that have no case.
 */
package com.melvilor.survey.function;

import android.graphics.Bitmap;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.base.widget.CustomToolMenu;
import com.melvilor.cad.mxcad.MxCadProjector;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.DeviceType2;
import com.melvilor.device.laser.DrawLaserBitmapView;
import com.melvilor.device.setting.DeviceSetting;
import com.melvilor.device.tps.command.LaserManager;
import com.melvilor.network.RemoteViewManager;
import com.melvilor.project.settings.MapNavSettings;
import com.melvilor.project.settings.PointStyleSettings;
import com.melvilor.project.settings.ProjectSettings;
import com.melvilor.project.settings.RoadStakeoutSettings;
import com.melvilor.software.settings.SoftwareSettings;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.ClickMode;
import com.melvilor.survey.DrawPanelView;
import com.melvilor.survey.SurveyManager;
import com.melvilor.survey.WorkMode;
import com.melvilor.survey.road.RoadManager;
import com.melvilor.survey.stakeout.MountainStakeout;
import com.melvilor.survey.stakeout.ObjectStakeout;

import cad.export.model.EntityType;
import sdk.survey.cad.edit.EditToolManager;
import app.tps.rentalix.GimMiniReceiver;
import sdk.survey.device.receiver.LovdReceiver;
import app.tps.rentalix.NmeaReceiverBase;

/**
 * Declaration order matters in two ways: it drives the code counter, and it is the order fromCode
 * indexes into. Inserting an unnumbered constant shifts the code of every later constant up to the
 * next pinned one. Any value obtained earlier from getCode for those constants would then map back
 * to a different constant.
 */
public enum FunctionType implements CustomToolMenu.ToolItem
{
    /**
     * This is the only negative code. Its explicit -1 leaves the counter at 0. fromCode(-1) fails
     * the code >= 0 test of the index shortcut and finds this constant in the scan loop instead.
     */
    FUNCTION_FINISH(-1),                               // 返回

    /**
     * Code 0 sets the counter to 1, so the unnumbered constants below get 1 to 26 in order:
     * ZOOM_IN 1, ZOOM_OUT 2, and so on down to MOVE_CENTER 26. fromCode also returns this constant
     * for any unknown code, so getting it back does not tell code 0 apart from a miss.
     */
    FUNCTION_TYPE_NULL(0),                             // 无(占位)
    /**
     * The icon and label switches list this constant, but it has no case in isOn or isActive, so
     * it is never shown as on or selected.
     */
    FUNCTION_TYPE_ZOOM_IN,                             // 地图放大
    FUNCTION_TYPE_ZOOM_OUT,                            // 地图缩小
    /**
     * Receives code 3. It has a case in getLabel, sharing the centre text with
     * FUNCTION_TYPE_MOVE_CENTER. It has no case in getIconForState, so it gets the default tools
     * icon.
     */
    FUNCTION_TYPE_MOVE_CENTER_CANCEL,                  // 跟随取消
    FUNCTION_TYPE_MOVE_CENTER_AUTO,                    // 地图自动居中
    FUNCTION_TYPE_ZOOM_ALL,                            // 全图概览
    FUNCTION_TYPE_ZOOM_STAKE_AUTO,                     // 地图自动缩放
    FUNCTION_TYPE_NETWORK_MAP_DISPLAY,                 // 网络地图显示
    FUNCTION_TYPE_SURVEY_SETTING,                      // 测量参数设置
    FUNCTION_TYPE_ANTENNA_SETTING,                     // 天线高参数设置
    FUNCTION_TYPE_SHARE_CODE,                          // 分享码
    FUNCTION_TYPE_QR_SCAN,                             // 扫一扫
    FUNCTION_TYPE_SELECT_DISABLE,                      // 选取禁用
    /**
     * Receives code 13. No switch in this enum lists it, so it gets the default tools icon and
     * empty full and short labels.
     */
    FUNCTION_TYPE_ZOOM_STAKE_ALL,                      // 放样列表全图概览
    FUNCTION_TYPE_BG_LAYER,                            // 屏幕背景图
    FUNCTION_TYPE_OFFSET_POINT_CALIBRATION,            // 偏心点补正
    FUNCTION_TYPE_WMS_WFS_MAP,                         // 网络矢量图层显示
    FUNCTION_TYPE_TPS_ANTENNA_SETTING,                 // 全站仪棱镜设置
    FUNCTION_TYPE_PILING_CALIBRATION,                  // 桩机设置
    FUNCTION_TYPE_POINT_STYLE,                         // 点样式设置
    FUNCTION_TYPE_INSTA_CAMERA,                        // 全景模式
    FUNCTION_TYPE_GRID_LINE,                           // 网格设置
    FUNCTION_TYPE_MOVE_LOCK,                           // 移位锁定
    FUNCTION_TYPE_DOWNLOAD_CODE,                       // 编码更新
    FUNCTION_TYPE_DOWNLOAD_WFS,                        // WFS更新
    FUNCTION_TYPE_AVERAGE_TO_LAST_POINT,               // 最后一个点平均取值
    /**
     * Takes 26, the last counter value of this block. Codes 27 to 29 belong to no constant, so
     * fromCode maps them to FUNCTION_TYPE_NULL. A new unnumbered constant appended here would take
     * 27.
     */
    FUNCTION_TYPE_MOVE_CENTER,                         // 居中
    /**
     * DELETE and DETAILS are pinned at 30 and 31, so their codes stay the same however many
     * constants are added above them. Without the argument, DELETE would take 27.
     */
    FUNCTION_TYPE_DELETE(30),                          // 删除
    FUNCTION_TYPE_DETAILS(31),                         // 查看详情

	/**
	 * Starts a block at 32. The sixteen unnumbered constants below it run to 47
	 * (MAP_POINT_SURVEY), which sits right against the pinned 48. A seventeenth constant here
	 * would also get 48 and duplicate FUNCTION_TYPE_DEVICE_STATIC_RECORD, and fromCode would then
	 * return whichever of the two is declared first.
	 */
	FUNCTION_TYPE_POINT_LIBRARY(32),                   // 点库
    FUNCTION_TYPE_POINT_LIBRARY_SELECT,                // 点选取
    FUNCTION_TYPE_CODE_LIBRARY,                        // 编码库
    FUNCTION_TYPE_CODE_LIBRARY_SELECT,                 // 编码库选取
    FUNCTION_TYPE_POINT_SURVEY,                        // 点测量
    FUNCTION_TYPE_TEXT_POINT_SURVEY,                   // 点测量(编码列表)
    FUNCTION_TYPE_CONTROL_POINT_SURVEY,                // 控制点测量
    FUNCTION_TYPE_CONTINUUM_POINT_SURVEY,              // 连续采点
    FUNCTION_TYPE_PPK_SURVEY,                          // PPK采集点功能
    FUNCTION_TYPE_PAUSE_LINE,                          // 暂停连续采点时连线
    FUNCTION_TYPE_MARK_SURVEY,                         // 快速标记功能
    FUNCTION_TYPE_POINT_UNDO,                          // 反悔功能
    FUNCTION_TYPE_CODE_QUICK,                          // 编码快速采点
    FUNCTION_TYPE_OFFSET_POINT_SURVEY,                 // 测偏心点功能
    FUNCTION_TYPE_TEXT_CODE_QUICK,                     // (编码列表)编码快速采点
    /**
     * Takes code 47, the last free value before the next pinned block. Its short label matches
     * FUNCTION_TYPE_POINT_SURVEY, but its icon and full label come from separate resources.
     */
    FUNCTION_TYPE_MAP_POINT_SURVEY,                    // (地图界面)点测量

    /**
     * Block 48 to 55, ending at TPS_CAMERA_CALIBRATION. Codes 56 to 64 are unassigned.
     */
    FUNCTION_TYPE_DEVICE_STATIC_RECORD(48),            // 静态记录
    FUNCTION_TYPE_DEVICE_RESET,                        // 仪器重定位
    FUNCTION_TYPE_ELECTRON_BUBBLE,                     // 电子气泡
    /**
     * Receives code 51. It is the only constant with a case in isOn as well as in isActive and
     * getIconForState. Each of those methods picks its laser source by its own test.
     */
    FUNCTION_TYPE_LASER_POWER,                         // 镭射开关
    FUNCTION_TYPE_OPEN_CAMERA,                         // 镭射模式时的相机功能
    FUNCTION_TYPE_AR_STAKEOUT,                         // AR放样
    FUNCTION_TYPE_TPS_CAMERA,                          // 全站仪相机功能
    FUNCTION_TYPE_TPS_CAMERA_CALIBRATION,              // 全站仪相机校准

    /**
     * Block 65 to 76, ending at MX_ZOOM_ALL. Codes 77 to 79 stay free before the pinned 80.
     */
    FUNCTION_TYPE_MX_CAD_OPEN(65),                     // CAD打开
    FUNCTION_TYPE_MX_CAD_CLOSE,                        // CAD关闭
    FUNCTION_TYPE_MX_CAD_CATCH,                        // CAD捕捉
    FUNCTION_TYPE_MX_CAD_UCS,                          // 起始基线标定
    FUNCTION_TYPE_MX_SAVE_SA,                          // CAD另存为
    FUNCTION_TYPE_MX_CAD_WCS_UCS,                      // CAD根据屏幕坐标系生成控制点坐标
    FUNCTION_TYPE_MX_CAD_WCS,                          // CAD根据大地坐标系生成控制点坐标
    FUNCTION_TYPE_MX_BLOCK,                            // 图块及图块编辑
    FUNCTION_TYPE_MX_REFRESH,                          // CAD重绘
    FUNCTION_TYPE_MX_SELECT_NODE,                      // 选取图形节点(点线)
    FUNCTION_TYPE_MX_EXTRACT_POINT,                    // 标记并提取点
    FUNCTION_TYPE_MX_ZOOM_ALL,                         // CAD全图

    /**
     * Block 80 to 92, with CAD_POINT_STYLE at 92. This leaves no room, because the next constant
     * is pinned to 93. A new unnumbered constant here would collide with CAD_DRAW_SQUARE_OFFSET.
     */
    FUNCTION_TYPE_CAD_LAYER(80),                       // 显示CAD图层列表
    FUNCTION_TYPE_MAP_BACKGROUND,                      // 显示背景彩色
    FUNCTION_TYPE_SCREEN_AREA_MEASURE,                 // 屏幕面积量测
    FUNCTION_TYPE_SCREEN_ANGLE_MEASURE,                // 屏幕角度量测
    FUNCTION_TYPE_SCREEN_SURVEY,                       // 选取目标采集点
    FUNCTION_TYPE_SCREEN_CAD_TEXT,                     // CAD添加文本
    FUNCTION_TYPE_CAD_MULTI_SELECT,                    // CAD对象多重选取
    FUNCTION_TYPE_GIS_ENTITY_SELECT,                   // GIS点目标操作
    FUNCTION_TYPE_CAD_POINT_SURVEY,                    // 测量当前位置
    FUNCTION_TYPE_SCREEN_DISTANCE_MEASURE,             // 屏幕距离量测
    FUNCTION_TYPE_SCREEN_NAVIGATION_POINT,             // 选取导航目标点
    FUNCTION_TYPE_MAP_NAV,                             // 地图导航
    FUNCTION_TYPE_CAD_POINT_STYLE,                     // CAD点要素样式设置

    /**
     * 93, 94 and 95 are each pinned even though they continue straight on from the previous block.
     * Reordering these three therefore does not change their codes.
     */
    FUNCTION_TYPE_CAD_DRAW_SQUARE_OFFSET(93),          // 偏心正方形
    FUNCTION_TYPE_CAD_DRAW_RECT_OFFSET(94),            // 偏心长方形
    FUNCTION_TYPE_CAD_DRAW_LINE_EX(95),                // 复杂线
    /**
     * Block 96 to 111 for the drawing shapes, with CAD_DRAW_IMAGE at 111. The pinned 112 follows
     * with no gap, so adding a shape anywhere in this run would make the last one duplicate
     * CAD_TOOLS.
     */
    FUNCTION_TYPE_CAD_DRAW(96),                        // 绘制按钮
    FUNCTION_TYPE_CAD_DRAW_LINE,                       // 绘制线
    FUNCTION_TYPE_CAD_DRAW_POLYLINE,                   // 绘制多线段
    FUNCTION_TYPE_CAD_DRAW_POLYGON,                    // 绘制多边形
    FUNCTION_TYPE_CAD_DRAW_B_SPLINE,                   // 绘制B曲线
    FUNCTION_TYPE_CAD_DRAW_SPLINE,                     // 绘制曲线
    FUNCTION_TYPE_CAD_DRAW_ARC,                        // 绘制圆弧
    FUNCTION_TYPE_CAD_DRAW_SQUARE,                     // 绘制正方形
    FUNCTION_TYPE_CAD_DRAW_SQUARE_CENTER,              // 绘制正方形(中心点)
    FUNCTION_TYPE_CAD_DRAW_RECT,                       // 绘制长方形
    FUNCTION_TYPE_CAD_DRAW_RECT_CENTER,                // 绘制长方形(中心点)
    FUNCTION_TYPE_CAD_DRAW_CIRCLE,                     // 绘制圆
    FUNCTION_TYPE_CAD_DRAW_CIRCLE_3P,                  // 绘制圆(3点)
    FUNCTION_TYPE_CAD_DRAW_ELLIPSE,                    // 绘制椭圆
    FUNCTION_TYPE_CAD_DRAW_TEXT,                       // 绘制文本
    /**
     * CAD_DRAW_IMAGE has a full label but no case in either the icon or the short-label switch, so
     * it shows the default tools icon and an empty short label.
     */
    FUNCTION_TYPE_CAD_DRAW_IMAGE,                      // 绘制图片

    /**
     * Block 112 to 125, ending at SUB_RECT. Code 126 is unassigned and 127 is pinned for the
     * draw-setting entry.
     */
    FUNCTION_TYPE_CAD_TOOLS(112),                      // 工具
    FUNCTION_TYPE_CAD_TOOL_2CIRCLE_INTERSECT_POINT,    // 两个半径交会点
    FUNCTION_TYPE_CAD_TOOL_4POINT_INTERSECT_POINT,     // 四点交会点
    /**
     * Receives 115, between the 4-point and line-offset tools. Moving this line would change its
     * code and that of every constant after it in the block.
     */
    FUNCTION_TYPE_CAD_TOOL_OBJECT_INTERSECT_POINT,
    FUNCTION_TYPE_CAD_TOOL_LINE_OFFSET_POINT,          // 直线距离偏点
    FUNCTION_TYPE_CAD_TOOL_ENTITY_OFFSET,              // 偏移
    FUNCTION_TYPE_CAD_TOOL_LINE_DIVIDE_POINT,          // 直线等分点
    FUNCTION_TYPE_CAD_TOOL_DISTANCE_POINT,             // 按距离等分
    FUNCTION_TYPE_CAD_TOOL_LINE_INVERT,                // 线方向反向
    FUNCTION_TYPE_CAD_TOOL_LINE_EXTEND,                // 延长线
    FUNCTION_TYPE_CAD_TOOL_AREA_DIVISION_POINT,        // 面积分割点
    FUNCTION_TYPE_CAD_TOOL_RECT_OFFSET_POINT,          // 矩形偏点
    FUNCTION_TYPE_CAD_TOOL_SQUARE_OFFSET_POINT,        // 正方形偏点
    FUNCTION_TYPE_CAD_TOOL_SUB_RECT,                   // 生成等边矩形

    FUNCTION_TYPE_CAD_DRAW_SETTING(127),               // 绘图设置(属性dlg)

    /**
     * Block 128 to 130. Codes 131 to 135 are unassigned.
     */
    FUNCTION_TYPE_CAD_TOOL_MEASURE_DISTANCE(128),      // 量测距离
    FUNCTION_TYPE_CAD_TOOL_MEASURE_ANGLE,              // 量测角度
    FUNCTION_TYPE_CAD_TOOL_MEASURE_OBJECT_DISTANCE,    // 量测物体距离

    /**
     * Block 136 to 142, ending at CAD_TOOL_4PT. Each of these has a twin in the 512 block that
     * shares its icon and label.
     */
    FUNCTION_TYPE_CAD_TOOL_EXTEND_POINT(136),          // 延长线点
    FUNCTION_TYPE_CAD_TOOL_OFFSET_POINT,               // 偏点
    FUNCTION_TYPE_CAD_TOOL_DIVIDE_POINT,               // 等分点
    FUNCTION_TYPE_CAD_TOOL_2PT_2LINE,                  // 两点两线
    FUNCTION_TYPE_CAD_TOOL_2PT_2ANGLE,                 // 两点两角
    FUNCTION_TYPE_CAD_TOOL_2PT_LINE_ANGLE,             // 两边夹角第三点坐标
    FUNCTION_TYPE_CAD_TOOL_4PT,                        // 反算两直线交点

    /**
     * Block 144 to 146. SURVEY_GIS itself has no case in the icon or label switches, so it falls
     * to the defaults.
     */
    FUNCTION_TYPE_SURVEY_GIS(144),                     // 调查编辑功能
    FUNCTION_TYPE_GIS_DIC_LIBRARY,                     // 选择GIS测点字典模版
    FUNCTION_TYPE_GIS_ENTITY_LIBRARY,                  // 调查点图层

    /**
     * Block 160 to 168, ending at SKETCH_CLOSE.
     */
    FUNCTION_TYPE_SKETCH_TAKE_PHOTO(160),              // 拍照
    FUNCTION_TYPE_SKETCH_TEXT,                         // 注释
    FUNCTION_TYPE_SKETCH_POINT_INTO,                   // 点信息
    FUNCTION_TYPE_SKETCH_DRAW,                         // 手绘
    FUNCTION_TYPE_SKETCH_ARROW,                        // 箭头
    FUNCTION_TYPE_SKETCH_ROTATE,                       // 旋转
    FUNCTION_TYPE_SKETCH_UNDO,                         // 撤销
    FUNCTION_TYPE_SKETCH_REDO,                         // 重做
    FUNCTION_TYPE_SKETCH_CLOSE,                        // 结束填绘

    /**
     * Code 176. The six unnumbered constants after it take 177 to 182. So START_PILE, MID_PILE and
     * END_PILE are 177, 178 and 179, although they sit under their own heading.
     */
    FUNCTION_TYPE_CLOSE(176),                          // 结束

    FUNCTION_TYPE_START_PILE,                          // 桩号类型
    FUNCTION_TYPE_MID_PILE,
    FUNCTION_TYPE_END_PILE,
    FUNCTION_TYPE_NEXT_ROW,                            // 下一排

    FUNCTION_TYPE_POINT_SEARCH,                        // 查找点
    FUNCTION_TYPE_POINT_ADD,                           // 增加点

    /**
     * Block 240 to 252 for the 3D view presets, ending at TOP_FRONT.
     */
    FUNCTION_TYPE_CAD_3D_VIEW(240),                    // 3D视图
    FUNCTION_TYPE_CAD_3D_TOP,                          // 顶部
    FUNCTION_TYPE_CAD_3D_BOTTOM,                       // 底部
    FUNCTION_TYPE_CAD_3D_FRONT,                        // 前面
    FUNCTION_TYPE_CAD_3D_BACK,                         // 后面
    FUNCTION_TYPE_CAD_3D_LEFT,                         // 左面
    FUNCTION_TYPE_CAD_3D_RIGHT,                        // 右面
    FUNCTION_TYPE_CAD_3D_SW,                           // 西南
    FUNCTION_TYPE_CAD_3D_SE,                           // 东南
    FUNCTION_TYPE_CAD_3D_NE,                           // 东北
    FUNCTION_TYPE_CAD_3D_NW,                           // 西北
    FUNCTION_TYPE_CAD_3D_BOTTOM_BACK,                  // 底部 后面
    FUNCTION_TYPE_CAD_3D_TOP_FRONT,                    // 顶部 前面

    /**
     * Block 256 to 265, ending at STAKE_TARGET_INFO.
     */
    FUNCTION_TYPE_STAKE_POINT(256),                     // 仅点位放样
    FUNCTION_TYPE_STAKE_ADD_PEG,                        // 普通加桩
    FUNCTION_TYPE_STAKE_POINT_PRE,                      // 放样点列表的上一点
    FUNCTION_TYPE_STAKE_POINT_NEXT,                     // 放样点列表的下一点
    FUNCTION_TYPE_STAKE_POINT_LEAST,                    // 点位放样的最近点
    FUNCTION_TYPE_OFFSET_POINT_STAKEOUT,                // 偏点放样
    FUNCTION_TYPE_STAKE_STATIC_POINT,                   // 精密定位
    FUNCTION_TYPE_BLOCK_POINT_LEAST,                    // 分区放样最近点
    FUNCTION_TYPE_STAKE_COMPASS,                        // 指北针
    FUNCTION_TYPE_STAKE_TARGET_INFO,                    // 目标详情

    /**
     * Block 272 to 277. STAKE_LINE itself has no case in the icon or label switches.
     */
    FUNCTION_TYPE_STAKE_LINE(272),                      // 仅线位放样
    FUNCTION_TYPE_STAKE_LINE_LIBRARY,                   // 放样线列表
    FUNCTION_TYPE_STAKE_LINE_PRE,                       // 放样线列表的上一条线
    FUNCTION_TYPE_STAKE_LINE_NEXT,                      // 放样线列表的下一条线
    FUNCTION_TYPE_STAKE_LINE_CROSS_SECTION_MAP_,        // 断面放样的横断面
    FUNCTION_TYPE_STAKE_LINE_LEAST,                     // 最近点放样

    /**
     * Codes 288 and 289.
     */
    FUNCTION_TYPE_STAKE_CURVE(288),                     // 仅曲线放样
    FUNCTION_TYPE_STAKE_CURVE_LIBRARY,                  // 放样曲线列表

    /**
     * A single constant at 304. Codes 305 to 319 are unassigned.
     */
    FUNCTION_TYPE_STAKE_TRIANGLE(304),                  // 三角

    /**
     * Codes 320 and 321.
     */
    FUNCTION_TYPE_STAKE_OBJECT(320),                    // 物体放样
    FUNCTION_TYPE_STAKE_OBJECT_CROSS_SECTION_MAP,       // 物体放样横断面速览地图

    /**
     * Block 336 to 353, ending at STAKE_CUSTOM_CROSS_SECTION_LIBRARY.
     */
    FUNCTION_TYPE_STAKE_ROAD(336),                      // 道路放样
    FUNCTION_TYPE_ROAD_LIBRARY,                         // 选择道路
    FUNCTION_TYPE_STAKE_ROAD_TARGET_LIBRARY,            // 道路放样目标列表
    FUNCTION_TYPE_STAKE_ROAD_TRANSECT_PRE,              // 横断面选择上一条
    FUNCTION_TYPE_STAKE_ROAD_TRANSECT_NEXT,             // 横断面选择下一条
    FUNCTION_TYPE_STAKE_ROAD_TRANSECT_LEAST,            // 断面最近点放样
    FUNCTION_TYPE_STAKE_ROAD_BRIDGE_LIBRARY,            // 道路桥梁直线列表
    FUNCTION_TYPE_STAKE_ROAD_BRIDGE_PRE,                // 桥梁施工放样上一点
    FUNCTION_TYPE_STAKE_ROAD_BRIDGE_NEXT,               // 桥梁施工放样下一点
    FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_LIBRARY,     // 锥坡放样线列表
    FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_PRE,         // 锥坡放样上一点
    FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_NEXT,        // 锥坡放样下一点
    FUNCTION_TYPE_STAKE_ROAD_MEASURE,                   // 道路测量
    FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_MAP,         // 横断面速览
    FUNCTION_TYPE_STAKE_ROAD_BRIDGE_SWITCH,             // 道路切换放样目标
    FUNCTION_TYPE_STAKE_ROAD_MAP,                       // 放样预览
    FUNCTION_TYPE_STAKE_ROAD_CHECK,                     // 道路验算
    FUNCTION_TYPE_STAKE_CUSTOM_CROSS_SECTION_LIBRARY,   // 自定义内业断面数据

    /**
     * One long block from 384. The thirty-two constants down to SHORT_CUTS_RAIL_MODE_SKEW_OBJECT
     * take 384 to 415, which fills the space before the pinned 416 of ELECTRIC_LINE_LIBRARY
     * exactly. A constant added anywhere in this run would make the last one share 416.
     */
    FUNCTION_TYPE_RAIL_ROAD_STAKE_MODE(384),            // 施工放样选择放样方式
    FUNCTION_TYPE_RAIL_ROAD_POINT_LIBRARY,              // 点位放样目标列表
    FUNCTION_TYPE_RAIL_ASSIST_ROAD_ADD_PEG,             // 辅助道放样加桩
    FUNCTION_TYPE_RAIL_ASSIST_ROAD_LIBRARY,             // 辅助道放样目标
    FUNCTION_TYPE_RAIL_ASSIST_ROAD_PRE,                 // 辅助道放样上一条
    FUNCTION_TYPE_RAIL_ASSIST_ROAD_NEXT,                // 辅助道放样下一条
    FUNCTION_TYPE_RAIL_ROAD_POINT_ADD_PEG,              // 加桩设置
    FUNCTION_TYPE_RAIL_ROAD_POINT_PRE,                  // 上一项
    FUNCTION_TYPE_RAIL_ROAD_POINT_NEXT,                 // 下一项
    FUNCTION_TYPE_RAIL_ROAD_TRANSECT_SETTING,           // 断面设置
    FUNCTION_TYPE_RAIL_ROAD_TRANSECT_ADD_PEG,           // 断面加桩
    FUNCTION_TYPE_RAIL_ROAD_TRANSECT_PRE,               // 上一个断面
    FUNCTION_TYPE_RAIL_ROAD_TRANSECT_NEXT,              // 下一个断面
    FUNCTION_TYPE_RAIL_ROAD_CROSS_SECTION_ADD_PEG,      // 横断面加桩
    FUNCTION_TYPE_RAIL_SKEW_BRIDGE_LIBRARY,             // 斜交桥放样目标列表
    FUNCTION_TYPE_RAIL_SKEW_BRIDGE_ADD_PEG,             // 斜交桥放样加桩
    FUNCTION_TYPE_RAIL_SKEW_BRIDGE_PRE,                 // 上一个
    FUNCTION_TYPE_RAIL_SKEW_BRIDGE_NEXT,                // 下一个
    FUNCTION_TYPE_RAIL_SKEW_OBJECT_LIBRARY,             // 斜交物体放样目标列表
    FUNCTION_TYPE_RAIL_SKEW_OBJECT_ADD_PEG,             // 斜交物体放样加桩
    FUNCTION_TYPE_RAIL_SKEW_OBJECT_PRE,                 // 上一个
    FUNCTION_TYPE_RAIL_SKEW_OBJECT_NEXT,                // 下一个
    FUNCTION_TYPE_RAIL_SKEW_OBJECT_SWITCH,              // 斜交物体放样切换目标
    FUNCTION_TYPE_RAIL_CODE_LIBRARY,                    // 路局代码
    FUNCTION_TYPE_RAIL_ROAD_SWITCH,                     // 横断面图

    FUNCTION_TYPE_RAIL_ROAD_TRANSECT_LIST,              // 选择横断面的目标列表

    FUNCTION_TYPE_SHORT_CUTS_RAIL_MODE_WAY,             // 铁路施工放样方式
    FUNCTION_TYPE_SHORT_CUTS_RAIL_MODE_POINT,           // 铁路施工放样方式
    FUNCTION_TYPE_SHORT_CUTS_RAIL_MODE_TRANSECT,        // 铁路施工放样方式
    FUNCTION_TYPE_SHORT_CUTS_RAIL_MODE_ASSIST_ROAD,     // 铁路施工放样方式
    FUNCTION_TYPE_SHORT_CUTS_RAIL_MODE_SKEW_BRIDGE,     // 铁路施工放样方式
    FUNCTION_TYPE_SHORT_CUTS_RAIL_MODE_SKEW_OBJECT,     // 铁路施工放样方式

    /**
     * Block 416 to 426, ending at TOWER_POINT_LIBRARY.
     */
    FUNCTION_TYPE_ELECTRIC_LINE_LIBRARY(416),           // 电力线列表
    FUNCTION_TYPE_ELECTRIC_POINT_LIBRARY,               // 电力点列表
    FUNCTION_TYPE_ELECTRIC_TOWER_LIBRARY,               // 电力塔列表
    FUNCTION_TYPE_ELECTRIC_ANGLE_BISECTOR,              // 夹角平分线
    FUNCTION_TYPE_STAKE_TOWER_LINE_PRE,                 // 铁塔线放样上一条
    FUNCTION_TYPE_STAKE_TOWER_LINE_NEXT,                // 铁塔线放样下一条
    FUNCTION_TYPE_STAKE_TOWER_PRE,                      // 铁塔放样上一个
    FUNCTION_TYPE_STAKE_TOWER_NEXT,                     // 铁塔放样下一个
    FUNCTION_TYPE_STAKE_ANGLE_BISECTOR_PRE,             // 夹角平分线上一个
    FUNCTION_TYPE_STAKE_ANGLE_BISECTOR_NEXT,            // 夹角平分线下一个
    FUNCTION_TYPE_TOWER_POINT_LIBRARY,                  // 指定塔位点列表

    /**
     * Block 512 to 526 for the standalone calculation tools. The last seven pair with the CAD
     * tools at 136 to 142.
     */
    FUNCTION_TYPE_TOOL_COORD_CONVERT(512),              // 坐标转换
    FUNCTION_TYPE_TOOL_ANGLE_CONVERT,                   // 角度单位转换
    FUNCTION_TYPE_TOOL_AREA_CALCULATE,                  // 计算面积
    FUNCTION_TYPE_TOOL_CALCULATOR,                      // 科学计算器
    FUNCTION_TYPE_TOOL_AZIMUTH_DIST,                    // 坐标反算
    FUNCTION_TYPE_TOOL_ANGLE_OFFSET,                    // 点线距离偏移
    FUNCTION_TYPE_TOOL_SPACE_DIST,                      // 空间距离
    FUNCTION_TYPE_TOOL_INTERSECT_ANGLE,                 // 角度夹角
    FUNCTION_TYPE_TOOL_COORD_CALCULATE_4PT,             // 反算两直线交点
    FUNCTION_TYPE_TOOL_COORD_CALCULATE_2PT_2LINE,       // 两点两线交点坐标计算
    FUNCTION_TYPE_TOOL_COORD_CALCULATE_2PT_2ANGLE,      // 两点两角交点坐标计算
    FUNCTION_TYPE_TOOL_COORD_CALCULATE_2PT_LINE_ANGLE,  // 两边夹角第三点坐标
    FUNCTION_TYPE_TOOL_COORD_CALCULATE_OFFSET_POINT,    // 偏点
    FUNCTION_TYPE_TOOL_COORD_CALCULATE_EQUAL_POINT,     // 等分点
    FUNCTION_TYPE_TOOL_COORD_CALCULATE_EXTEND_POINT,    // 延长线点

    /**
     * Block 768 to 784, ending at TPS_LCD_LIGHT. The two offline-entry constants have no case in
     * any switch here.
     */
    FUNCTION_TYPE_TPS_SURVEY(768),                      // 全站仪采点
    FUNCTION_TYPE_TPS_SAVE_SURVEY_POINT,                // 采集显示保存
    FUNCTION_TYPE_TPS_REMOTE_VIEW,                      // 远控视图
    FUNCTION_TYPE_TPS_OFFLINE_ENTER_ANGLE,              // 离线输入角度
    FUNCTION_TYPE_TPS_OFFLINE_ENTER_DISTANCE,           // 离线输入距离
    FUNCTION_TYPE_TPS_MEASURE_MODE,                     // 测量模式
    FUNCTION_TYPE_TPS_PLUMMET,                          // 激光对中模式
    FUNCTION_TYPE_TPS_REFLECTOR,                        // 棱镜模式
    FUNCTION_TYPE_TPS_AIM_AUTO,                         // 自动照准
    FUNCTION_TYPE_TPS_SWITCH,                           // 切换盘面
    FUNCTION_TYPE_TPS_SET_ANGLE,                        // 置角度
    FUNCTION_TYPE_TPS_BUBBLE,                           // 电子气泡
    FUNCTION_TYPE_TPS_LASER,                            // 激光指示
    FUNCTION_TYPE_TPS_CROSS,                            // 十字准线
    FUNCTION_TYPE_TPS_PILOT,                            // 导向光
    FUNCTION_TYPE_TPS_ROTATE_ANGEL,                     // 旋转到指定角度
    FUNCTION_TYPE_TPS_LCD_LIGHT,                        // 显示屏背景光

    /**
     * Block 896 to 903.
     */
    FUNCTION_TYPE_TPS_MULTIPLE_SURVEY(896),             // 多测回
    FUNCTION_TYPE_TPS_ANGLE_OFFSET,                     // 角度偏
    FUNCTION_TYPE_TPS_DISTANCE_OFFSET,                  // 距离偏
    FUNCTION_TYPE_TPS_PLANE_OFFSET,                     // 平面偏
    FUNCTION_TYPE_TPS_CYLINDER_OFFSET,                  // 圆柱偏
    FUNCTION_TYPE_TPS_REMOTE_HEIGHT,                    // 悬高测量
    FUNCTION_TYPE_TPS_OFFSET_MONITORING,                // 偏差监测
    FUNCTION_TYPE_TPS_CONTINUUM_SURVEY,                 // 连续点测量

    /**
     * Starts the CAD entity range at 1792. The thirty-one placeholders below take 1793 to 1823,
     * with FUNCTION_TYPE_ENTITY_1F at 1823. None of them has a case in the icon or label switches,
     * so each gets the default tools icon and empty labels.
     */
    FUNCTION_TYPE_CAD_ENTITY_START(1792),
    FUNCTION_TYPE_ENTITY_01,
    FUNCTION_TYPE_ENTITY_02,
    FUNCTION_TYPE_ENTITY_03,
    FUNCTION_TYPE_ENTITY_04,
    FUNCTION_TYPE_ENTITY_05,
    FUNCTION_TYPE_ENTITY_06,
    FUNCTION_TYPE_ENTITY_07,
    FUNCTION_TYPE_ENTITY_08,
    FUNCTION_TYPE_ENTITY_09,
    FUNCTION_TYPE_ENTITY_0A,
    FUNCTION_TYPE_ENTITY_0B,
    FUNCTION_TYPE_ENTITY_0C,
    FUNCTION_TYPE_ENTITY_0D,
    FUNCTION_TYPE_ENTITY_0E,
    FUNCTION_TYPE_ENTITY_0F,
    FUNCTION_TYPE_ENTITY_10,
    FUNCTION_TYPE_ENTITY_11,
    FUNCTION_TYPE_ENTITY_12,
    FUNCTION_TYPE_ENTITY_13,
    FUNCTION_TYPE_ENTITY_14,
    FUNCTION_TYPE_ENTITY_15,
    FUNCTION_TYPE_ENTITY_16,
    FUNCTION_TYPE_ENTITY_17,
    FUNCTION_TYPE_ENTITY_18,
    FUNCTION_TYPE_ENTITY_19,
    FUNCTION_TYPE_ENTITY_1A,
    FUNCTION_TYPE_ENTITY_1B,
    FUNCTION_TYPE_ENTITY_1C,
    FUNCTION_TYPE_ENTITY_1D,
    FUNCTION_TYPE_ENTITY_1E,
    FUNCTION_TYPE_ENTITY_1F,
    /**
     * Pinned at 1919 instead of taking the next value, 1824. The codes from 1824 to 1918 belong to
     * no constant, and fromCode returns FUNCTION_TYPE_NULL for them.
     */
    FUNCTION_TYPE_CAD_ENTITY_END(1919),                 // 标识id最大值

    /**
     * Starts the GIS entity range at 1952. The thirty-one placeholders below take 1953 to 1983,
     * with FUNCTION_TYPE_ENTITY_BF at 1983.
     */
    FUNCTION_TYPE_GIS_ENTITY_START(1952),
    FUNCTION_TYPE_ENTITY_A1,
    FUNCTION_TYPE_ENTITY_A2,
    FUNCTION_TYPE_ENTITY_A3,
    FUNCTION_TYPE_ENTITY_A4,
    FUNCTION_TYPE_ENTITY_A5,
    FUNCTION_TYPE_ENTITY_A6,
    FUNCTION_TYPE_ENTITY_A7,
    FUNCTION_TYPE_ENTITY_A8,
    FUNCTION_TYPE_ENTITY_A9,
    FUNCTION_TYPE_ENTITY_AA,
    FUNCTION_TYPE_ENTITY_AB,
    FUNCTION_TYPE_ENTITY_AC,
    FUNCTION_TYPE_ENTITY_AD,
    FUNCTION_TYPE_ENTITY_AE,
    FUNCTION_TYPE_ENTITY_AF,
    FUNCTION_TYPE_ENTITY_B0,
    FUNCTION_TYPE_ENTITY_B1,
    FUNCTION_TYPE_ENTITY_B2,
    FUNCTION_TYPE_ENTITY_B3,
    FUNCTION_TYPE_ENTITY_B4,
    FUNCTION_TYPE_ENTITY_B5,
    FUNCTION_TYPE_ENTITY_B6,
    FUNCTION_TYPE_ENTITY_B7,
    FUNCTION_TYPE_ENTITY_B8,
    FUNCTION_TYPE_ENTITY_B9,
    FUNCTION_TYPE_ENTITY_BA,
    FUNCTION_TYPE_ENTITY_BB,
    FUNCTION_TYPE_ENTITY_BC,
    FUNCTION_TYPE_ENTITY_BD,
    FUNCTION_TYPE_ENTITY_BE,
    FUNCTION_TYPE_ENTITY_BF,

    /**
     * The highest code, pinned at 2047. After this constant the counter holds 2048, and nothing in
     * this enum reads it again.
     */
    FUNCTION_TYPE_GIS_ENTITY_END(2047),                 // 标识id最大值

    /**
     * Functions the survey screens' menu dispatcher handles that have no constant above, numbered
     * from 2048 on.
     */
    FUNCTION_TYPE_CAD_EXECUTE(2048),
    FUNCTION_TYPE_CAD_FINISH,
    FUNCTION_TYPE_CAD_INPUT_COORD,
    FUNCTION_TYPE_CAD_INSERT_BLOCK,
    FUNCTION_TYPE_CAD_ROTATE,
    FUNCTION_TYPE_CAD_SELECT_ENTITY,
    FUNCTION_TYPE_CALIBRATION_MODEL,
    FUNCTION_TYPE_CAMERA_AUTO,
    FUNCTION_TYPE_DEBUG_GGA,
    FUNCTION_TYPE_DISPLAY_SWITCH,
    FUNCTION_TYPE_EDIT_COPY,
    FUNCTION_TYPE_EDIT_CUT,
    FUNCTION_TYPE_EDIT_MOVE,
    FUNCTION_TYPE_ENTITY_LIBRARY,
    FUNCTION_TYPE_FIT_EXTENT,
    FUNCTION_TYPE_LABEL_DISPLAY,
    FUNCTION_TYPE_LASER_SCREEN_SHOT,
    FUNCTION_TYPE_LAYER_DISPLAY,
    FUNCTION_TYPE_MAP_CENTER_INVALID,
    FUNCTION_TYPE_RAILWAY_MENU,
    FUNCTION_TYPE_RAILWAY_OPTIONS,
    FUNCTION_TYPE_RAILWAY_SIDE,
    FUNCTION_TYPE_RAILWAY_STAKE_OBJECT_NODE,
    FUNCTION_TYPE_RAILWAY_TRACK,
    FUNCTION_TYPE_RAILWAY_TRANSECT_INTERVAL,
    FUNCTION_TYPE_RECORD_AUTO_PHOTO,
    FUNCTION_TYPE_RECORD_AUTO_RECORD,
    FUNCTION_TYPE_RECORD_CONTROL,
    FUNCTION_TYPE_RECORD_CONTROL_POINT_CALC,
    FUNCTION_TYPE_RECORD_PHOTO,
    FUNCTION_TYPE_RECORD_PHOTO_NOTE,
    FUNCTION_TYPE_ROAD_DESIGN_GRID,
    FUNCTION_TYPE_ROAD_DESIGN_GRID2,
    FUNCTION_TYPE_ROAD_DESIGN_GRID3,
    FUNCTION_TYPE_ROAD_DESIGN_GRID4,
    FUNCTION_TYPE_ROAD_DESIGN_HOR,
    FUNCTION_TYPE_ROAD_DESIGN_HOR2,
    FUNCTION_TYPE_ROAD_DESIGN_SLO,
    FUNCTION_TYPE_ROAD_DESIGN_SLO2,
    FUNCTION_TYPE_ROAD_DESIGN_VER,
    FUNCTION_TYPE_ROAD_DESIGN_VER2,
    FUNCTION_TYPE_ROAD_EXPANSION_JOINT,
    FUNCTION_TYPE_ROAD_OPTIONS,
    FUNCTION_TYPE_ROAD_SET,
    FUNCTION_TYPE_ROAD_STAKE_AUTO_MODE,
    FUNCTION_TYPE_ROAD_STAKE_CONTINUUM_POINT,
    FUNCTION_TYPE_ROAD_STAKE_CONTINUUM_POINT2,
    FUNCTION_TYPE_ROAD_STAKE_CONTINUUM_TRANSECT,
    FUNCTION_TYPE_ROAD_STAKE_CONTINUUM_TRANSECT2,
    FUNCTION_TYPE_ROBOT_PRISM_SEARCH,
    FUNCTION_TYPE_STAKEOUT_BACK,
    FUNCTION_TYPE_STAKEOUT_NEXT_POINT,
    FUNCTION_TYPE_STAKEOUT_ROAD_MENU,
    FUNCTION_TYPE_STAKEOUT_ROAD_OFFSET,
    FUNCTION_TYPE_STAKEOUT_ROAD_TURN,
    FUNCTION_TYPE_STAKEOUT_START,
    FUNCTION_TYPE_STAKEOUT_SWITCH_VIEW,
    FUNCTION_TYPE_STAKE_ANGLEBISECTOR_RESTART,
    FUNCTION_TYPE_STAKE_ANGLEBISECTOR_START,
    FUNCTION_TYPE_STAKE_OBJECT_NODE,
    FUNCTION_TYPE_STAKE_ROAD2,
    FUNCTION_TYPE_STAKE_ROAD_BACK,
    FUNCTION_TYPE_STAKE_TOWER_BACK,
    FUNCTION_TYPE_STAKE_TOWER_RESTART,
    FUNCTION_TYPE_STAKE_TOWER_START,
    FUNCTION_TYPE_SWITCH_SENSOR,
    FUNCTION_TYPE_SWITCH_WORK_MODE,
    FUNCTION_TYPE_SYSTEM_LASER_POSITION,
    FUNCTION_TYPE_TPS_REMOTE_UPLOAD,
    FUNCTION_TYPE_VIEW_MODE_3D;

    /**
     * Set once at construction. It is the value fromCode matches on and getCode returns. Unlike
     * the ordinal, it can have gaps and can be below zero.
     */
    private final int code;
    /**
     * Takes the running counter and advances it, so the constant gets one more than the constant
     * declared just before it. For example, ZOOM_IN after NULL(0) gets 1. Enum constants are built
     * one at a time in declaration order while the class initialises, which keeps this sequence
     * fixed.
     */
    FunctionType() {
        this.code = CodeCounter.nextCode++;
    }
    /**
     * Pins this constant to the given code and restarts the counter just above it, so the next
     * unnumbered constants continue from here. Any int is accepted, including one already in use
     * or one lower than the previous code.
     */
    FunctionType(int code) {
        this.code = code;
        CodeCounter.nextCode = code + 1;
    }

    // Holds the running code for constants declared without an explicit value
    private static class CodeCounter {
        /**
         * Lives in a nested class because Java does not let an enum constructor use a non-constant
         * static field of the enum itself. The holder class initialises on the first constructor
         * call, and nextCode starts at the default 0 before FUNCTION_FINISH overwrites it.
         */
        private static int nextCode;
    }

    /**
     * Returns the stable code, not ordinal(). FUNCTION_FINISH gives -1 and FUNCTION_TYPE_NULL
     * gives 0, although their ordinals are 0 and 1.
     */
    public int getCode() {
        return code;
    }

    /**
     * Thin wrapper over AppUtils.getString. The label methods use it and the direct call
     * interchangeably, with the same result.
     */
    private String getResourceText(int id) {
        return AppUtils.getString(id);
    }

    /**
     * Reverse of getCode. Returns the first constant in declaration order whose code matches, or
     * FUNCTION_TYPE_NULL when none does. For example, fromCode(36) gives
     * FUNCTION_TYPE_POINT_SURVEY, fromCode(27) gives FUNCTION_TYPE_NULL, and fromCode(-1) gives
     * FUNCTION_FINISH.
     */
    public static FunctionType fromCode(int code) {
    	// For an enum class this array holds the constants in declaration, that is ordinal, order,
    	// the same order as values().
    	FunctionType[] values = FunctionType.class.getEnumConstants();
        // Shortcut that treats the code as an ordinal. The bounds test keeps the index inside the
        // array. The equality test accepts the entry only if that constant's code equals its
        // ordinal; otherwise control falls through to the scan.
        if (code < values.length && code >= 0 && values[code].code == code)
            return values[code];
        // Linear scan over all constants, so cost grows with the constant count. With duplicate
        // codes, the constant declared earlier wins.
        for (FunctionType c : values) {
            if (c.code == code)
                return c;
        }
        // Unknown codes, including those in the gaps between blocks, fall back to this placeholder
        // instead of null, so callers never get null from this method.
        return FUNCTION_TYPE_NULL;
    }

    /**
     * Reports a hardware-backed on state for the two toggles that have one, the laser and the
     * laser camera view, and false for every other constant. The value is read fresh on every call
     * from the current device singletons or the view tree, so it is not cached.
     */
    public boolean isOn() {
        switch (this) {
        // The source of the laser flag depends on the connected device type. A LOVD device keeps
        // its own static flag. A GIM mini device is asked through its receiver object. Any other
        // connected type uses the shared DeviceSetting flag. With TYPE_NULL, the case reaches the
        // break and returns false.
        case FUNCTION_TYPE_LASER_POWER:
        	// The device type is read again in each else-if, so a change between the reads is seen
        	// by whichever test runs next.
        	if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_LOVD) {
        		return LovdReceiver.laserEnabled;
			}
        	else if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_GIM_MINI) {
        		// The receiver is queried only when the command sender currently holds a
        		// GimMiniReceiver. Any other receiver, or none at all, leaves the case to break
        		// and return false.
        		NmeaReceiverBase r = CommandSender.getInstance().getReceiver();
        		if (r != null && r instanceof GimMiniReceiver)
        		{
        			GimMiniReceiver gimMiniReceiver = (GimMiniReceiver) r;
        			return gimMiniReceiver.isLaserOn();
        		}
			}
        	else if(DeviceManager.getInstance().getDeviceType() != DeviceType2.TYPE_NULL) {
        		// Every connected device type other than LOVD and GIM mini lands here and shares
        		// one global flag.
        		return DeviceSetting.laserEnabled;
			}
        	
	        // Reached when there is no device (TYPE_NULL), or when a GIM mini device has no
	        // matching receiver.
	        break;
        
        case FUNCTION_TYPE_OPEN_CAMERA:
        	// Looks the view up in the main activity on every call, so this case needs
        	// AppUtils.mainActivity to be set. If the current layout has no view with that id, the
        	// lookup returns null and the result is false.
        	DrawLaserBitmapView drawLaserBitmapView = (DrawLaserBitmapView) AppUtils.mainActivity.findViewById(R.id.drawLaserBitmapView);
        	if (drawLaserBitmapView!=null) {
        		// Only VISIBLE counts as on. INVISIBLE and GONE both read as off.
        		return drawLaserBitmapView.getVisibility() == View.VISIBLE;
			}
        	break;

        default:
            break;
        }
        // Shared result for every constant without a case here, and for the fall-through cases
        // above.
        return false;
    }

    /**
     * Decides whether a menu button is drawn as selected. Each case reads the state it mirrors:
     * the drawing panel's click mode or flags, a settings singleton, the CAD tool manager's
     * current entity type, the TPS laser manager, or the active function in MenuActionDispatcher.
     * Constants without a case, and cases whose source object is missing, report false.
     */
    public boolean isActive() {
        // Default result. A case either sets this and breaks, or returns directly when nothing
        // else is needed; both give the same outcome.
        boolean bSelected = false;
        switch (this) {
        case FUNCTION_TYPE_SELECT_DISABLE:
            // The panel may be null, so every case that depends on the panel checks for it and
            // then leaves the result false.
            DrawPanelView drawPanelView = MenuActionDispatcher.getInstance().getDrawPanel();
            if (null == drawPanelView)
            {
                break;
            }
            // Lit exactly while the panel's click mode is MODE_CLICK_SCREEN_MOVE. Switching to any
            // measure, select or survey mode turns this button off.
            bSelected = (drawPanelView.getScreenClickMode() == ClickMode.MODE_CLICK_SCREEN_MOVE);
            break;

        case FUNCTION_TYPE_ZOOM_STAKE_AUTO:
            // Mirrors the stored auto-zoom preference, not the map's current zoom.
            bSelected = SoftwareSettings.getInstance().isAutoZoomMap();
            break;

        case FUNCTION_TYPE_MOVE_CENTER_AUTO:
            // Reads the boolean auto-centre flag. The icon method reads the numeric
            // getAutoMoveCenter value instead and shows a different drawable when it equals 2.
            bSelected = SystemConfig.getInstance().isAutoMoveCenter();
            break;
            
        case FUNCTION_TYPE_GIS_ENTITY_SELECT:
        	DrawPanelView drawPanelView2 = MenuActionDispatcher.getInstance().getDrawPanel();
            if (null == drawPanelView2)
            {
                break;
            }
            // Lit only in the GIS entity selection click mode, so it can never be lit together
            // with SELECT_DISABLE.
            bSelected = (drawPanelView2.getScreenClickMode() == ClickMode.MODE_CLICK_GIS_SELECT_ENTITY);
			break;

        case FUNCTION_TYPE_MX_CAD_CATCH:
            DrawPanelView drawPanelView_catch = MenuActionDispatcher.getInstance().getDrawPanel();
            if (null == drawPanelView_catch)
            {
                break;
            }
            // Catch and node selection are separate panel flags, not click modes, so they can be
            // lit alongside whichever click-mode button is active.
            bSelected = drawPanelView_catch.isScreenCatchCadPoint();
            break;

        case FUNCTION_TYPE_MX_SELECT_NODE:
            DrawPanelView drawPanelViewSelectNode = MenuActionDispatcher.getInstance().getDrawPanel();
            if (null == drawPanelViewSelectNode)
            {
                break;
            }
            // Like catch, this reads a flag from the panel and does not compare the click mode.
            bSelected = drawPanelViewSelectNode.isSelectNodeStake();
            break;

        case FUNCTION_TYPE_MX_CAD_WCS_UCS:
            // These two read static flags on MxCadProjector directly, so they report correctly
            // even when no drawing panel exists.
            bSelected = MxCadProjector.wcsUcsEnabled;
			break;

        case FUNCTION_TYPE_MX_CAD_WCS:
            bSelected = MxCadProjector.wcsViewEnabled;
			break;

        case FUNCTION_TYPE_SCREEN_AREA_MEASURE:
            DrawPanelView drawPanelViewAreaMeasure = MenuActionDispatcher.getInstance().getDrawPanel();
            if (null == drawPanelViewAreaMeasure)
            {
                break;
            }
            // Area, angle and distance measuring, screen survey, CAD text, navigation point,
            // stake-point selection and multi-select all compare the same single click-mode value.
            // Together with SELECT_DISABLE and GIS_ENTITY_SELECT, at most one of these buttons can
            // be lit at a time.
            bSelected = (drawPanelViewAreaMeasure.getScreenClickMode() == ClickMode.MODE_CLICK_TOOLS_AREA_MEASURE);
            break;

        case FUNCTION_TYPE_SCREEN_ANGLE_MEASURE:
            DrawPanelView drawPanelViewAngle = MenuActionDispatcher.getInstance().getDrawPanel();
            if (null == drawPanelViewAngle)
            {
                break;
            }
            bSelected = (drawPanelViewAngle.getScreenClickMode() == ClickMode.MODE_CLICK_TOOLS_ANGLE_MEASURE);
            break;

        case FUNCTION_TYPE_SCREEN_DISTANCE_MEASURE:
            DrawPanelView drawPanelViewDistance = MenuActionDispatcher.getInstance().getDrawPanel();
            if (null == drawPanelViewDistance)
            {
                break;
            }
            bSelected = (drawPanelViewDistance.getScreenClickMode() == ClickMode.MODE_CLICK_TOOLS_DISTANCE_MEASURE);
            break;

        case FUNCTION_TYPE_SCREEN_SURVEY:
            DrawPanelView drawPanelViewCad = MenuActionDispatcher.getInstance().getDrawPanel();
            if (null == drawPanelViewCad)
            {
                break;
            }
            bSelected = (drawPanelViewCad.getScreenClickMode() == ClickMode.MODE_CLICK_SCREEN_POINT);
            break;

        case FUNCTION_TYPE_SCREEN_CAD_TEXT:
            DrawPanelView drawPanelViewCadText = MenuActionDispatcher.getInstance().getDrawPanel();
            if (null == drawPanelViewCadText)
            {
                break;
            }
            bSelected = (drawPanelViewCadText.getScreenClickMode() == ClickMode.MODE_CLICK_SCREEN_CAD_TEXT);
            break;

        case FUNCTION_TYPE_SCREEN_NAVIGATION_POINT:
            DrawPanelView drawPanelViewNavPoint = MenuActionDispatcher.getInstance().getDrawPanel();
            if (null == drawPanelViewNavPoint)
            {
                break;
            }
            bSelected = (drawPanelViewNavPoint.getScreenClickMode() == ClickMode.MODE_CLICK_SCREEN_NAVIGATION_POINT);
            break;

        case FUNCTION_TYPE_CAD_TOOL_4PT:
            // The CAD point-calculation buttons are lit when the tool manager's current entity
            // type matches their own type. There is only one current type, so at most one of them
            // is lit. Their calculator twins in the 512 block have no case here.
            bSelected = (EditToolManager.getInstance().getToolType() == EntityType.ENTITY_TYPE_TOOLS_4_POINTS_INTERSECT_POINT);
            break;

        case FUNCTION_TYPE_CAD_TOOL_2PT_2LINE:
            bSelected = (EditToolManager.getInstance().getToolType() == EntityType.ENTITY_TYPE_TOOLS_2PT_2LINE);
            break;

        case FUNCTION_TYPE_CAD_TOOL_2PT_2ANGLE:
            bSelected = (EditToolManager.getInstance().getToolType() == EntityType.ENTITY_TYPE_TOOLS_2PT_2ANGLE);
            break;

        case FUNCTION_TYPE_CAD_TOOL_2PT_LINE_ANGLE:
            bSelected = (EditToolManager.getInstance().getToolType() == EntityType.ENTITY_TYPE_TOOLS_2PT_LINE_ANGLE);
            break;

        case FUNCTION_TYPE_CAD_TOOL_OFFSET_POINT:
            bSelected = (EditToolManager.getInstance().getToolType() == EntityType.ENTITY_TYPE_TOOLS_OFFSET_POINT);
            break;

        case FUNCTION_TYPE_CAD_TOOL_DIVIDE_POINT:
            bSelected = (EditToolManager.getInstance().getToolType() == EntityType.ENTITY_TYPE_TOOLS_DIVIDE_POINT);
            break;

        case FUNCTION_TYPE_CAD_TOOL_EXTEND_POINT:
            bSelected = (EditToolManager.getInstance().getToolType() == EntityType.ENTITY_TYPE_TOOLS_EXTEND_POINT);
            break;

        case FUNCTION_TYPE_STAKE_POINT:
            DrawPanelView drawPanelViewStakePoint = MenuActionDispatcher.getInstance().getDrawPanel();
            if (null == drawPanelViewStakePoint)
            {
                break;
            }
            // Point stake-out is lit by the panel's stake-point selection click mode, not by the
            // stake-out work mode.
            bSelected = (drawPanelViewStakePoint.getScreenClickMode() == ClickMode.MODE_CLICK_STAKE_POINT_SELECT);
            break;

        case FUNCTION_TYPE_STAKE_LINE_LEAST:
			// Line nearest-point follows the stake-least setting only in the object and
			// excavation-line stake-out work modes. In any other work mode it returns false even
			// when the setting is on.
			if (SurveyManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_OBJECT || SurveyManager.getInstance().getWorkMode() == WorkMode.WORK_MODE_STAKEOUT_EXCAVATION_LINE )
			{
				// Uses the same setting as FUNCTION_TYPE_STAKE_POINT_LEAST, so turning it on
				// lights both buttons wherever both apply.
				bSelected = SoftwareSettings.getInstance().isStakeLeast();
			}
			else {
				return false;
			}
			break;

        case FUNCTION_TYPE_CAD_POINT_SURVEY:
            // Uses the same flag that chooses between the enabled and disabled survey drawables in
            // getIconForState, so the selected state and the picture always agree.
            bSelected = PointStyleSettings.getInstance().isSurveyEnabled();
            break;

        case FUNCTION_TYPE_PPK_SURVEY:
            // Each of these survey toggles mirrors one boolean of ProjectSettings, read at call
            // time.
            bSelected = ProjectSettings.getInstance().isPpkSurveyEnabled();
            break;

        case FUNCTION_TYPE_PAUSE_LINE:
            bSelected = ProjectSettings.getInstance().isPauseLineEnabled();
            break;

        case FUNCTION_TYPE_MARK_SURVEY:
            bSelected = ProjectSettings.getInstance().isMarkSurveyEnabled();
            break;

        case FUNCTION_TYPE_CODE_QUICK:
            bSelected = ProjectSettings.getInstance().isCodeQuickEnabled();
            break;

        case FUNCTION_TYPE_TEXT_CODE_QUICK:
            bSelected = ProjectSettings.getInstance().isTextCodeQuickEnabled();
            break;

        case FUNCTION_TYPE_OFFSET_POINT_SURVEY:
            bSelected = ProjectSettings.getInstance().isOffsetPointSurveyEnabled();
            break;

        case FUNCTION_TYPE_STAKE_ROAD_TRANSECT_LEAST:
            // Follows RoadStakeoutSettings, which is separate from the stake-least setting used
            // for the point and line nearest buttons.
            bSelected = RoadStakeoutSettings.getInstance().isLeastCrossSection();
            break;

        case FUNCTION_TYPE_STAKE_POINT_LEAST:
            bSelected = SoftwareSettings.getInstance().isStakeLeast();
            break;

        case FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_MAP:
            // Lit while the road manager reports its cross-section map as shown. The object
            // stake-out case below asks ObjectStakeout the same question.
            bSelected = RoadManager.getInstance().isCrossSectionMapShown();
            break;

        case FUNCTION_TYPE_STAKE_OBJECT_CROSS_SECTION_MAP:
        	bSelected = ObjectStakeout.getInstance().isCrossSectionMapShown();
        	break;

        case FUNCTION_TYPE_LASER_POWER:
        	// A LOVD device reads its own static flag, as in isOn. Otherwise the GIM mini case is
        	// chosen by CommandManager's command type rather than the device type. Any other
        	// connected device reads DeviceSetting.laserEnabled.
        	if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_LOVD) {
        		return LovdReceiver.laserEnabled;
			}
        	else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_NMEA_GIM_MINI) {
        		NmeaReceiverBase r = CommandSender.getInstance().getReceiver();
        		if (r != null && r instanceof GimMiniReceiver)
        		{
        			GimMiniReceiver gimMiniReceiver = (GimMiniReceiver) r;
        			return gimMiniReceiver.isLaserOn();
        		}
			}
        	else if(DeviceManager.getInstance().getDeviceType() != DeviceType2.TYPE_NULL) {
        		return DeviceSetting.laserEnabled;
			}
	        // Reached with no device connected, or with a GIM mini command type whose receiver is
	        // not a GimMiniReceiver.
	        break;

        case FUNCTION_TYPE_GRID_LINE:
            // Returns directly. The grid and map-navigation flags come from SystemConfig and
            // MapNavSettings and do not depend on the panel.
            return SystemConfig.getInstance().isGridLineEnabled();

        case FUNCTION_TYPE_MOVE_LOCK:
            DrawPanelView drawPanelViewAr = MenuActionDispatcher.getInstance().getDrawPanel();
            if (null == drawPanelViewAr)
            {
                break;
            }
            // Lit while the panel reports that its position is locked.
            bSelected = (drawPanelViewAr.isHoldPosition());
	        break;

        case FUNCTION_TYPE_OPEN_CAMERA:
        	// Same visibility test as isOn, so both methods give the same answer for the camera
        	// button.
        	DrawLaserBitmapView drawLaserBitmapView = (DrawLaserBitmapView) AppUtils.mainActivity.findViewById(R.id.drawLaserBitmapView);
        	if (drawLaserBitmapView!=null) {
        		return drawLaserBitmapView.getVisibility()==View.VISIBLE;
			}
        	break;

        case FUNCTION_TYPE_TPS_SAVE_SURVEY_POINT:
            // Mirrors the project flag that decides whether TPS measurements are saved.
            bSelected = ProjectSettings.getInstance().isSaveTpsPointEnabled();
            break;

        case FUNCTION_TYPE_TPS_REMOTE_VIEW:
            // Lit while the remote view manager reports its view as on.
            bSelected = RemoteViewManager.getInstance().isRemoteViewOn();
            break;

        case FUNCTION_TYPE_TPS_PLUMMET:
            // The plummet, laser and cross-hair have brightness levels. Any level above 0 counts
            // as on, so level 0 or a negative value is off. The pilot and LCD lights below are
            // plain booleans.
            bSelected = (LaserManager.getInstance().getPlummetLevel() > 0);
            break;

        case FUNCTION_TYPE_TPS_LASER:
            bSelected = (LaserManager.getInstance().getLaserLevel() > 0);
            break;

        case FUNCTION_TYPE_TPS_CROSS:
            bSelected = (LaserManager.getInstance().getCrossHairLevel() > 0);
            break;

        case FUNCTION_TYPE_TPS_PILOT:
            bSelected = LaserManager.getInstance().isPilotLightOn();
            break;

        case FUNCTION_TYPE_TPS_LCD_LIGHT:
            bSelected = LaserManager.getInstance().isLcdLightOn();
            break;

        case FUNCTION_TYPE_MAP_NAV:
            return MapNavSettings.getInstance().isNavEnabled();

        case FUNCTION_TYPE_CAD_DRAW:
        case FUNCTION_TYPE_CAD_TOOLS:
            // The CAD draw and tools menu buttons are lit only while the dispatcher's active
            // function is this same constant, compared by identity.
            return (MenuActionDispatcher.getInstance().getFunctionType() == this);

        case FUNCTION_TYPE_CAD_DRAW_RECT_OFFSET:
            // The offset rectangle and square draw buttons are lit by the tool manager's current
            // entity type, like the point-calculation tools.
            bSelected = (EditToolManager.getInstance().getToolType() == EntityType.ENTITY_TYPE_RECT_DRAW);
            break;

        case FUNCTION_TYPE_CAD_DRAW_SQUARE_OFFSET:
            bSelected = (EditToolManager.getInstance().getToolType() == EntityType.ENTITY_TYPE_SQUARE_DRAW);
            break;

        case FUNCTION_TYPE_AVERAGE_TO_LAST_POINT:
            // Returns the project flag directly.
            return ProjectSettings.getInstance().isAverageToLastPointEnabled();

        case FUNCTION_TYPE_CAD_MULTI_SELECT:
            DrawPanelView drawPanelViewMultiSelect = MenuActionDispatcher.getInstance().getDrawPanel();
            if (null == drawPanelViewMultiSelect)
            {
                break;
            }
            // Multi-select is another click mode, so it is exclusive with the other click-mode
            // buttons.
            bSelected = (drawPanelViewMultiSelect.getScreenClickMode() == ClickMode.MODE_CLICK_SCREEN_MULTI_SELECT);
            break;

        case FUNCTION_TYPE_CAD_TOOL_LINE_INVERT:
            // Line invert and sub-rectangle also key on the current entity type, so they too are
            // exclusive with the other entity-type buttons.
            bSelected = (EditToolManager.getInstance().getToolType() == EntityType.ENTITY_TYPE_TOOLS_LINE_INVERT);
            break;

        case FUNCTION_TYPE_CAD_TOOL_SUB_RECT:
            bSelected = (EditToolManager.getInstance().getToolType() == EntityType.ENTITY_TYPE_TOOLS_SUB_RECT);
            break;

        default:
            break;
        }
        // Constants without a case, FUNCTION_TYPE_ZOOM_IN for example, always end here with false.
        return bSelected;
    }

    public Bitmap getIcon() {
        // Passes false for the orientation flag, which is the call for the default layout.
        return getIconForState(false);
    }

    /**
     * Picks the bitmap for this button. Most cases use a fixed drawable. A few depend on live
     * state, namely auto-centre mode, network map type, sensor mode, laser state, survey flag and
     * pile type, so fetch the icon again after that state changes. Some cases yield null, so
     * callers must accept a null bitmap.
     */
    public Bitmap getIconForState(boolean isLandscape) {
        // Every case assigns this, so the result is null only where a case sets null explicitly.
        Bitmap bitmap;
        switch (this) {
        case FUNCTION_FINISH:
            // Shares the undo drawable with FUNCTION_TYPE_SKETCH_UNDO, so changing it changes both
            // buttons.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_button_undo);
            break;

        case FUNCTION_TYPE_ZOOM_IN:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_zoom_in);
            break;

        case FUNCTION_TYPE_ZOOM_OUT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_zoom_out);
            break;

        case FUNCTION_TYPE_SELECT_DISABLE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_disable_select);
            break;

        case FUNCTION_TYPE_ZOOM_STAKE_AUTO:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_zoom_auto);
            break;

        case FUNCTION_TYPE_ZOOM_ALL:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_zoom_all);
            break;

        case FUNCTION_TYPE_MX_ZOOM_ALL:
            // The CAD zoom-all uses its own drawable, separate from the map zoom-all above.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_zoom_all);
            break;

        case FUNCTION_TYPE_MOVE_CENTER:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_move_to_center);
            break;

        case FUNCTION_TYPE_MOVE_CENTER_AUTO:
            // A stored value of 2 selects the icon_menu_move_to_rotate_auto drawable. Every other
            // value selects icon_menu_move_to_center_auto.
            bitmap = ((SystemConfig.getInstance().getAutoMoveCenter()) == 2) ? AppUtils.getBitmap(R.drawable.icon_menu_move_to_rotate_auto) : AppUtils.getBitmap(R.drawable.icon_menu_move_to_center_auto);
            break;

        case FUNCTION_TYPE_NETWORK_MAP_DISPLAY:
            // The drawable id comes from the currently selected network map type, so the button's
            // picture changes when that type changes.
            bitmap = AppUtils.getBitmap(SystemConfig.getInstance().getNetworkMapType().getIconRes());
            break;

        case FUNCTION_TYPE_WMS_WFS_MAP:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_wms);
            break;
            
        case FUNCTION_TYPE_GIS_ENTITY_SELECT:
        	bitmap = AppUtils.getBitmap(R.drawable.icon_menu_select_entity);
			break;

        case FUNCTION_TYPE_ANTENNA_SETTING:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_antenna_setting);
            break;
            
        case FUNCTION_TYPE_TPS_REFLECTOR:
        case FUNCTION_TYPE_TPS_ANTENNA_SETTING:
            // The reflector button and the TPS antenna setting share this drawable, and they also
            // share both of their labels.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tps_target);
			break;

        case FUNCTION_TYPE_SHARE_CODE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_share_code);
            break;

        case FUNCTION_TYPE_DOWNLOAD_CODE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_download);
            break;

        case FUNCTION_TYPE_DOWNLOAD_WFS:
        	bitmap = AppUtils.getBitmap(R.drawable.icon_menu_wfs_refresh);
        	break;
        	
        case FUNCTION_TYPE_QR_SCAN:
            bitmap = AppUtils.getBitmap(R.drawable.icon_scan);
            break;

        case FUNCTION_TYPE_CODE_LIBRARY:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_code_library);
            break;

        case FUNCTION_TYPE_CODE_LIBRARY_SELECT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_code_select);
            break;

        case FUNCTION_TYPE_BG_LAYER:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_bg_layer);
            break;

        case FUNCTION_TYPE_OFFSET_POINT_CALIBRATION:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_offset_calibration);
            break;

        case FUNCTION_TYPE_PILING_CALIBRATION:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_piling_setting);
            break;

        case FUNCTION_TYPE_CAD_LAYER:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_layer);
            break;

        case FUNCTION_TYPE_MX_CAD_OPEN:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_open);
            break;

        case FUNCTION_TYPE_MX_CAD_CLOSE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_close);
            break;

        case FUNCTION_TYPE_MX_CAD_CATCH:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_catch);
            break;

        case FUNCTION_TYPE_MX_SELECT_NODE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_select_point);
            break;

        case FUNCTION_TYPE_MX_EXTRACT_POINT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_extract);
            break;

        case FUNCTION_TYPE_MX_CAD_UCS:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_ucs);
            break;

        case FUNCTION_TYPE_MX_CAD_WCS_UCS:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_wcs_ucs);
			break;

        case FUNCTION_TYPE_MX_CAD_WCS:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_wcs);
			break;

        case FUNCTION_TYPE_MX_BLOCK:
			// No bitmap for the block entry. The bridge and object switch buttons and the rail
			// stake-mode button also yield null.
			bitmap = null;
			break;

        case FUNCTION_TYPE_MX_REFRESH:
            bitmap = AppUtils.getBitmap(R.drawable.icon_refresh);
			break;

        case FUNCTION_TYPE_MX_SAVE_SA:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_save);
            break;

        case FUNCTION_TYPE_SCREEN_AREA_MEASURE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tools_area_measure);
            break;

        case FUNCTION_TYPE_SCREEN_ANGLE_MEASURE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tools_angle_measure);
            break;

        case FUNCTION_TYPE_CAD_TOOL_MEASURE_ANGLE:
            // The CAD angle and distance measure tools reuse the screen-measure drawables, and
            // getLabel gives each pair the same text.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tools_angle_measure);
            break;

        case FUNCTION_TYPE_SCREEN_DISTANCE_MEASURE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tools_distance_measure);
            break;

        case FUNCTION_TYPE_CAD_TOOL_MEASURE_DISTANCE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tools_distance_measure);
            break;

        case FUNCTION_TYPE_CAD_TOOL_MEASURE_OBJECT_DISTANCE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tools_object_distance_measure);
            break;

        case FUNCTION_TYPE_SCREEN_SURVEY:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_screen_survey);
            break;

        case FUNCTION_TYPE_SCREEN_CAD_TEXT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_text);
            break;

        case FUNCTION_TYPE_SCREEN_NAVIGATION_POINT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_navigation);
            break;

        case FUNCTION_TYPE_TOOL_ANGLE_CONVERT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tools_angle_convert);
            break;

        case FUNCTION_TYPE_TOOL_COORD_CONVERT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tools_coordinate_convert);
            break;

        case FUNCTION_TYPE_TOOL_AREA_CALCULATE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tools_area_calculate);
            break;

        case FUNCTION_TYPE_TOOL_CALCULATOR:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tools_calculator);
            break;

        case FUNCTION_TYPE_TOOL_AZIMUTH_DIST:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_coordinate_inverse_calculate);
            break;

        case FUNCTION_TYPE_TOOL_ANGLE_OFFSET:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_point_line_calculate);
            break;

        case FUNCTION_TYPE_TOOL_SPACE_DIST:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_space_distance_calculate);
            break;

        case FUNCTION_TYPE_TOOL_INTERSECT_ANGLE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_angle_calculate);
            break;

        case FUNCTION_TYPE_CAD_TOOL_4PT:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_4PT:
            // Each CAD point-calculation tool and its calculator twin in the 512 block share a
            // drawable, and the label methods pair them the same way.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_point_calculate_4pt);
            break;

        case FUNCTION_TYPE_CAD_TOOL_2PT_2LINE:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_2PT_2LINE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_point_calculate_2pt_2line);
            break;

        case FUNCTION_TYPE_CAD_TOOL_2PT_2ANGLE:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_2PT_2ANGLE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_point_calculate_2pt_2angle);
            break;

        case FUNCTION_TYPE_CAD_TOOL_2PT_LINE_ANGLE:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_2PT_LINE_ANGLE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_point_calculate_2pt_line_angle);
            break;

        case FUNCTION_TYPE_CAD_TOOL_OFFSET_POINT:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_OFFSET_POINT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_point_calculate_offset_point);
            break;

        case FUNCTION_TYPE_CAD_TOOL_DIVIDE_POINT:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_EQUAL_POINT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_point_calculate_equal_point);
            break;

        case FUNCTION_TYPE_CAD_TOOL_EXTEND_POINT:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_EXTEND_POINT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_point_calculate_extend_point);
            break;

        case FUNCTION_TYPE_OFFSET_POINT_STAKEOUT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_offset_point_stake);
            break;

        case FUNCTION_TYPE_STAKE_STATIC_POINT:
        	// Shares its drawable with FUNCTION_TYPE_STAKE_POINT, although the two have different
        	// labels.
        	bitmap = AppUtils.getBitmap(R.drawable.icon_menu_precision_stake);
        	break;

        case FUNCTION_TYPE_POINT_LIBRARY:
        case FUNCTION_TYPE_ELECTRIC_POINT_LIBRARY:
        case FUNCTION_TYPE_TOWER_POINT_LIBRARY:
            // The point, electric point and tower point libraries share one picture, but getLabel
            // gives each its own text.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_point_library);
            break;

        case FUNCTION_TYPE_POINT_LIBRARY_SELECT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_point_library_select);
            break;

        case FUNCTION_TYPE_GIS_DIC_LIBRARY:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_gis_dic);
            break;

        case FUNCTION_TYPE_GIS_ENTITY_LIBRARY:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_gis_library);
            break;

        case FUNCTION_TYPE_STAKE_POINT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_precision_stake);
            break;

        case FUNCTION_TYPE_STAKE_ADD_PEG:
        case FUNCTION_TYPE_RAIL_ROAD_POINT_ADD_PEG:
        case FUNCTION_TYPE_RAIL_ROAD_TRANSECT_ADD_PEG:
        case FUNCTION_TYPE_RAIL_ROAD_CROSS_SECTION_ADD_PEG:
        case FUNCTION_TYPE_RAIL_ASSIST_ROAD_ADD_PEG:
        case FUNCTION_TYPE_RAIL_SKEW_BRIDGE_ADD_PEG:
        case FUNCTION_TYPE_RAIL_SKEW_OBJECT_ADD_PEG:
        case FUNCTION_TYPE_RAIL_ROAD_TRANSECT_SETTING:
            // All the add-peg entries, including the rail transect setting, share this picture and
            // the same full and short labels.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_stake_add_peg);
            break;

        case FUNCTION_TYPE_STAKE_POINT_PRE:
        case FUNCTION_TYPE_RAIL_ROAD_POINT_PRE:
        case FUNCTION_TYPE_STAKE_TOWER_PRE:
        case FUNCTION_TYPE_STAKE_ANGLE_BISECTOR_PRE:
            // The point, rail point, tower and angle-bisector previous buttons use the point
            // picture. The next case groups the road, rail, bridge and skew previous buttons under
            // the line picture.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_stake_pre_point);
            break;

        case FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_PRE:
        case FUNCTION_TYPE_RAIL_ASSIST_ROAD_PRE:
        case FUNCTION_TYPE_STAKE_ROAD_TRANSECT_PRE:
        case FUNCTION_TYPE_RAIL_ROAD_TRANSECT_PRE:
        case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_PRE:
        case FUNCTION_TYPE_RAIL_SKEW_BRIDGE_PRE:
        case FUNCTION_TYPE_RAIL_SKEW_OBJECT_PRE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_stake_pre_line);
            break;

        case FUNCTION_TYPE_STAKE_LINE_PRE:
        case FUNCTION_TYPE_STAKE_TOWER_LINE_PRE:
            // Line and tower-line previous use the same line drawable as the group above, in a
            // separate case.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_stake_pre_line);
            break;

        case FUNCTION_TYPE_STAKE_POINT_NEXT:
        case FUNCTION_TYPE_RAIL_ROAD_POINT_NEXT:
        case FUNCTION_TYPE_STAKE_TOWER_NEXT:
        case FUNCTION_TYPE_STAKE_ANGLE_BISECTOR_NEXT:
            // Mirrors the previous-point group. Each previous case has a next counterpart with the
            // matching next drawable.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_stake_next_point);
            break;

        case FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_NEXT:
        case FUNCTION_TYPE_RAIL_ASSIST_ROAD_NEXT:
        case FUNCTION_TYPE_STAKE_ROAD_TRANSECT_NEXT:
        case FUNCTION_TYPE_RAIL_ROAD_TRANSECT_NEXT:
        case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_NEXT:
        case FUNCTION_TYPE_RAIL_SKEW_BRIDGE_NEXT:
        case FUNCTION_TYPE_RAIL_SKEW_OBJECT_NEXT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_stake_next_line);
            break;

        case FUNCTION_TYPE_STAKE_LINE_NEXT:
        case FUNCTION_TYPE_STAKE_TOWER_LINE_NEXT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_stake_next_line);
            break;

        case FUNCTION_TYPE_STAKE_LINE_LEAST:
        case FUNCTION_TYPE_STAKE_ROAD_TRANSECT_LEAST:
            // Line nearest and road transect nearest share this picture. In isActive they follow
            // different settings.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_stake_least_line);
            break;

        case FUNCTION_TYPE_STAKE_LINE_LIBRARY:
        case FUNCTION_TYPE_STAKE_ROAD_TARGET_LIBRARY:
        case FUNCTION_TYPE_STAKE_CURVE_LIBRARY:
        case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_LIBRARY:
        case FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_LIBRARY:
        case FUNCTION_TYPE_RAIL_SKEW_BRIDGE_LIBRARY:
        case FUNCTION_TYPE_RAIL_SKEW_OBJECT_LIBRARY:
            // All line, curve, bridge, conical-slope and skew target lists share the stake-library
            // picture. The custom cross-section and rail libraries reuse it in separate cases
            // further down.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_stake_library);
            break;

        case FUNCTION_TYPE_ROAD_LIBRARY:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_road);
            break;

        case FUNCTION_TYPE_ELECTRIC_LINE_LIBRARY:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_electric_library);
            break;

        case FUNCTION_TYPE_ELECTRIC_TOWER_LIBRARY:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tower_library);
            break;

        case FUNCTION_TYPE_ELECTRIC_ANGLE_BISECTOR:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tools_angle_bisector);
            break;

        case FUNCTION_TYPE_SURVEY_SETTING:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_setting);
            break;

        case FUNCTION_TYPE_POINT_SURVEY:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_point_survey);
            break;

        case FUNCTION_TYPE_CAD_POINT_SURVEY:
            // Switches picture on the same PointStyleSettings flag that isActive reports.
            bitmap = AppUtils.getBitmap(PointStyleSettings.getInstance().isSurveyEnabled() ? R.drawable.icon_menu_survey_enable : R.drawable.icon_menu_survey_disable);
            break;

        case FUNCTION_TYPE_TEXT_POINT_SURVEY:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_text_point_survey);
            break;

        case FUNCTION_TYPE_MAP_POINT_SURVEY:
            bitmap = AppUtils.getBitmap(R.drawable.main_menu_survey_point_survey);
            break;

        case FUNCTION_TYPE_CONTROL_POINT_SURVEY:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_control_point_survey);
            break;

        case FUNCTION_TYPE_CONTINUUM_POINT_SURVEY:
        case FUNCTION_TYPE_TPS_CONTINUUM_SURVEY:
            // GNSS continuous survey and TPS continuous survey share a picture, and they also
            // share both labels.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_continuum_point_survey);
            break;

        case FUNCTION_TYPE_PPK_SURVEY:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_ppk_survey);
            break;

        case FUNCTION_TYPE_PAUSE_LINE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_pause_line);
            break;

        case FUNCTION_TYPE_MARK_SURVEY:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_image_mark);
            break;

        case FUNCTION_TYPE_POINT_UNDO:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_point_undo);
            break;

        case FUNCTION_TYPE_CODE_QUICK:
        case FUNCTION_TYPE_TEXT_CODE_QUICK:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_code_quick);
            break;

        case FUNCTION_TYPE_OFFSET_POINT_SURVEY:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_offset_point_servey);
            break;

        case FUNCTION_TYPE_STAKE_ROAD_MEASURE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_road_measure_survey);
            break;

        case FUNCTION_TYPE_STAKE_POINT_LEAST:
        case FUNCTION_TYPE_BLOCK_POINT_LEAST:
            // Point nearest and block nearest share both picture and labels. Only point nearest
            // has an isActive case.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_stake_least_point);
            break;

        case FUNCTION_TYPE_STAKE_COMPASS:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_compass);
            break;

        case FUNCTION_TYPE_STAKE_TARGET_INFO:
            // Target info uses the details drawable, which is shared with FUNCTION_TYPE_DETAILS
            // and FUNCTION_TYPE_SKETCH_POINT_INTO.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_button_details);
            break;

        case FUNCTION_TYPE_STAKE_CUSTOM_CROSS_SECTION_LIBRARY:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_stake_library);
            break;

        case FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_MAP:
        case FUNCTION_TYPE_STAKE_OBJECT_CROSS_SECTION_MAP:
        case FUNCTION_TYPE_RAIL_ROAD_SWITCH:
            // The road and object cross-section maps and the rail road switch share one picture
            // and the same labels.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cross_section);
            break;

        case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_SWITCH:
        case FUNCTION_TYPE_RAIL_SKEW_OBJECT_SWITCH:
            // These two switch buttons have no bitmap, but they still have labels.
            bitmap = null;
            break;

        case FUNCTION_TYPE_ELECTRON_BUBBLE:
            // The picture follows the current sensor mode from SystemConfig.
            bitmap = AppUtils.getBitmap(SystemConfig.getInstance().getSensorMode().getIconId());
            break;

        case FUNCTION_TYPE_LASER_POWER:
        	// The laser state chooses between the on and off pictures. A LOVD device reads its own
        	// static flag. A GIM mini command type asks the receiver, and gives false if it is not
        	// a GimMiniReceiver. Any other command type reads DeviceSetting.laserEnabled.
        	boolean bActive = false;
        	if (DeviceManager.getInstance().getDeviceType() == DeviceType2.TYPE_LOVD) {
        		bActive = LovdReceiver.laserEnabled;
        	}else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_NMEA_GIM_MINI) {
        		NmeaReceiverBase r = CommandSender.getInstance().getReceiver();
        		if (r != null && r instanceof GimMiniReceiver)
        		{
        			GimMiniReceiver gimMiniReceiver = (GimMiniReceiver) r;
        			bActive = gimMiniReceiver.isLaserOn();
        		}
        	}else {
        		bActive = DeviceSetting.laserEnabled;
			}
        	bitmap = bActive ? AppUtils.getBitmap(R.drawable.icon_menu_laser_switch_on) : AppUtils.getBitmap(R.drawable.icon_menu_laser_switch_off);
	        break;

        case FUNCTION_TYPE_INSTA_CAMERA:
			bitmap = AppUtils.getBitmap(R.drawable.icon_menu_insta_camera);
			break;

        case FUNCTION_TYPE_GRID_LINE:
			bitmap = AppUtils.getBitmap(R.drawable.icon_menu_grid);
			break;

        case FUNCTION_TYPE_MOVE_LOCK:
			bitmap = AppUtils.getBitmap(R.drawable.icon_menu_move_lock);
			break;

        case FUNCTION_TYPE_OPEN_CAMERA:
			bitmap = AppUtils.getBitmap(R.drawable.icon_menu_laser_camera);
			break;

        case FUNCTION_TYPE_AR_STAKEOUT:
        	bitmap = AppUtils.getBitmap(R.drawable.icon_menu_ar);
	        break;
	        
        case FUNCTION_TYPE_TPS_CAMERA:
		case FUNCTION_TYPE_TPS_CAMERA_CALIBRATION:
			// Camera and camera calibration share a picture. In the Chinese short labels,
			// calibration shares its text with FUNCTION_TYPE_MX_CAD_UCS.
			bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tps_camera);
			break;
			
        case FUNCTION_TYPE_DEVICE_STATIC_RECORD:
        	bitmap = AppUtils.getBitmap(R.drawable.icon_menu_static_record);
	        break;

        case FUNCTION_TYPE_TPS_SURVEY:
            // TPS survey reuses the coded-point survey drawable.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_text_point_survey);
            break;

        case FUNCTION_TYPE_TPS_SAVE_SURVEY_POINT:
            // Shares the save drawable with FUNCTION_TYPE_MX_SAVE_SA.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_save);
            break;

        case FUNCTION_TYPE_TPS_REMOTE_VIEW:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_remote_tps_view);
            break;

        case FUNCTION_TYPE_TPS_MEASURE_MODE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_tps_measure_mode);
            break;

        case FUNCTION_TYPE_TPS_AIM_AUTO:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tps_aim_auto);
            break;

        case FUNCTION_TYPE_TPS_SWITCH:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tps_switch);
            break;

        case FUNCTION_TYPE_TPS_SET_ANGLE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tps_set_angle);
            break;

        case FUNCTION_TYPE_TPS_BUBBLE:
            bitmap = AppUtils.getBitmap(R.drawable.main_menu_device_tps_e_bubble);
            break;

        case FUNCTION_TYPE_TPS_PLUMMET:
            // The plummet uses the icon_menu_tps_laser drawable. The TPS laser button below uses
            // the on and off switch drawables instead.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tps_laser);
            break;

        case FUNCTION_TYPE_TPS_LASER:
            // Calls isActive, so the picture follows the LaserManager laser level. A level above 0
            // shows the on picture. This is the only case that asks isActive.
            bitmap = AppUtils.getBitmap(isActive() ? R.drawable.icon_menu_laser_switch_on : R.drawable.icon_menu_laser_switch_off);
            break;

        case FUNCTION_TYPE_TPS_CROSS:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cross_light);
            break;

        case FUNCTION_TYPE_TPS_PILOT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_pilot_light);
            break;

        case FUNCTION_TYPE_TPS_LCD_LIGHT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tps_back_light);
            break;

        case FUNCTION_TYPE_TPS_ROTATE_ANGEL:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_tps_rotate_angle);
            break;

        case FUNCTION_TYPE_TPS_MULTIPLE_SURVEY:
            bitmap = AppUtils.getBitmap(R.drawable.main_menu_survey_tps_multiple_survey);
            break;

        case FUNCTION_TYPE_TPS_OFFSET_MONITORING:
            // Offset monitoring reuses the multiple-survey drawable.
            bitmap = AppUtils.getBitmap(R.drawable.main_menu_survey_tps_multiple_survey);
            break;

        case FUNCTION_TYPE_TPS_ANGLE_OFFSET:
            bitmap = AppUtils.getBitmap(R.drawable.main_menu_survey_tps_angle_offset_point);
            break;

        case FUNCTION_TYPE_TPS_DISTANCE_OFFSET:
            bitmap = AppUtils.getBitmap(R.drawable.main_menu_survey_tps_distance_offset_point);
            break;

        case FUNCTION_TYPE_TPS_PLANE_OFFSET:
            bitmap = AppUtils.getBitmap(R.drawable.main_menu_survey_tps_plane_offset_point);
            break;

        case FUNCTION_TYPE_TPS_CYLINDER_OFFSET:
            bitmap = AppUtils.getBitmap(R.drawable.main_menu_survey_tps_cylinder_offset_point);
            break;

        case FUNCTION_TYPE_TPS_REMOTE_HEIGHT:
            bitmap = AppUtils.getBitmap(R.drawable.main_menu_survey_tps_remote_height);
            break;

        case FUNCTION_TYPE_MAP_BACKGROUND:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_draw_background);
            break;

        case FUNCTION_TYPE_MAP_NAV:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_nav);
            break;

        case FUNCTION_TYPE_POINT_STYLE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_point_style);
            break;

        case FUNCTION_TYPE_CAD_POINT_STYLE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_point_style);
            break;

        case FUNCTION_TYPE_STAKE_ROAD_MAP:
            bitmap = AppUtils.getBitmap(R.drawable.icon_road_map);
            break;

        case FUNCTION_TYPE_STAKE_ROAD_CHECK:
            bitmap = AppUtils.getBitmap(R.drawable.icon_road_check);
            break;

        case FUNCTION_TYPE_DEVICE_RESET:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_relocation);
            break;

        case FUNCTION_TYPE_RAIL_ROAD_STAKE_MODE:
            // Rail stake mode has no bitmap. Its full label comes from a display-target resource.
            bitmap = null;
            break;

        case FUNCTION_TYPE_RAIL_ROAD_POINT_LIBRARY:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_stake_library);
            break;

        case FUNCTION_TYPE_RAIL_ASSIST_ROAD_LIBRARY:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_stake_library);
            break;

        case FUNCTION_TYPE_RAIL_ROAD_TRANSECT_LIST:
            // The rail transect list reuses the road-check drawable.
            bitmap = AppUtils.getBitmap(R.drawable.icon_road_check);
            break;

        case FUNCTION_TYPE_CAD_DRAW:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_draw);
            break;

        case FUNCTION_TYPE_CAD_DRAW_LINE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_line);
            break;

        case FUNCTION_TYPE_CAD_DRAW_POLYLINE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_polyline);
            break;

        case FUNCTION_TYPE_CAD_DRAW_ARC:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_arc);
            break;

        case FUNCTION_TYPE_CAD_DRAW_POLYGON:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_polygon);
            break;

        case FUNCTION_TYPE_CAD_DRAW_B_SPLINE:
            // The B-spline and plain spline draw entries share one picture but have separate
            // labels.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_spline);
            break;

        case FUNCTION_TYPE_CAD_DRAW_SPLINE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_spline);
            break;

        case FUNCTION_TYPE_CAD_DRAW_SQUARE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_square);
            break;

        case FUNCTION_TYPE_CAD_DRAW_SQUARE_CENTER:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_square_center);
            break;

        case FUNCTION_TYPE_CAD_DRAW_RECT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_rect);
            break;

        case FUNCTION_TYPE_CAD_DRAW_RECT_CENTER:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_rect_center);
            break;

        case FUNCTION_TYPE_CAD_DRAW_RECT_OFFSET:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_rect_offset_point);
            break;

        case FUNCTION_TYPE_CAD_DRAW_SQUARE_OFFSET:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_square_offset_point);
            break;

        case FUNCTION_TYPE_CAD_DRAW_CIRCLE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_circle);
            break;

        case FUNCTION_TYPE_CAD_DRAW_CIRCLE_3P:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_circle_3p);
            break;

        case FUNCTION_TYPE_CAD_DRAW_ELLIPSE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_ellipse);
            break;

        case FUNCTION_TYPE_CAD_DRAW_TEXT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_text);
            break;

        case FUNCTION_TYPE_CAD_DRAW_LINE_EX:
            // The CAD_DRAW_LINE_EX entry reuses the plain line drawable.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_line);
            break;

        case FUNCTION_TYPE_CAD_DRAW_SETTING:
            // The draw-setting entry shares the settings drawable with
            // FUNCTION_TYPE_SURVEY_SETTING.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_setting);
            break;

        case FUNCTION_TYPE_DELETE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_delete);
            break;

        case FUNCTION_TYPE_DETAILS:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_button_details);
            break;

        case FUNCTION_TYPE_AVERAGE_TO_LAST_POINT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_average_to_last);
            break;

        case FUNCTION_TYPE_CAD_MULTI_SELECT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_multi_select);
            break;

        case FUNCTION_TYPE_CAD_TOOLS:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_tools);
            break;

        case FUNCTION_TYPE_CAD_TOOL_2CIRCLE_INTERSECT_POINT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_tools_2circle_intersect);
            break;

        case FUNCTION_TYPE_CAD_TOOL_4POINT_INTERSECT_POINT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_tools_4point_intersect);
            break;

        case FUNCTION_TYPE_CAD_TOOL_OBJECT_INTERSECT_POINT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_tools_object_intersect);
            break;

        case FUNCTION_TYPE_CAD_TOOL_LINE_OFFSET_POINT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_tools_offset_point);
            break;

        case FUNCTION_TYPE_CAD_TOOL_ENTITY_OFFSET:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_tools_entity_offset);
            break;

        case FUNCTION_TYPE_CAD_TOOL_LINE_DIVIDE_POINT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_tools_equally_divided);
            break;

        case FUNCTION_TYPE_CAD_TOOL_DISTANCE_POINT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_tools_equally_distance);
            break;

        case FUNCTION_TYPE_CAD_TOOL_LINE_INVERT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_tools_invert);
            break;

        case FUNCTION_TYPE_CAD_TOOL_LINE_EXTEND:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_tools_extend);
            break;

        case FUNCTION_TYPE_CAD_TOOL_AREA_DIVISION_POINT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_area_segment_point);
            break;

        case FUNCTION_TYPE_CAD_TOOL_RECT_OFFSET_POINT:
            // The rectangle and square offset-point tools share drawables with the offset
            // rectangle and square draw entries.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_rect_offset_point);
            break;

        case FUNCTION_TYPE_CAD_TOOL_SQUARE_OFFSET_POINT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_square_offset_point);
            break;

        case FUNCTION_TYPE_CAD_TOOL_SUB_RECT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_sub_square);
            break;

        case FUNCTION_TYPE_SKETCH_TAKE_PHOTO:
            bitmap = AppUtils.getBitmap(R.drawable.icon_camera);
            break;

        case FUNCTION_TYPE_SKETCH_TEXT:
            // The sketch text and sketch draw entries reuse the CAD text and CAD draw drawables.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_text);
            break;

        case FUNCTION_TYPE_SKETCH_POINT_INTO:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_button_details);
            break;

        case FUNCTION_TYPE_SKETCH_DRAW:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_draw);
            break;

        case FUNCTION_TYPE_SKETCH_ARROW:
            bitmap = AppUtils.getBitmap(R.drawable.icon_add_arrow);
            break;

        case FUNCTION_TYPE_SKETCH_ROTATE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_button_rotate);
            break;

        case FUNCTION_TYPE_SKETCH_UNDO:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_button_undo);
            break;

        case FUNCTION_TYPE_SKETCH_REDO:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_button_redo);
            break;

        case FUNCTION_TYPE_SKETCH_CLOSE:
        case FUNCTION_TYPE_CLOSE:
            // Sketch close and general close share the cancel drawable and the end label.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_button_cancel);
            break;

        case FUNCTION_TYPE_START_PILE:
            // The three pile buttons work as a radio group on MountainStakeout's pile type: 0
            // selects start, 1 middle and 2 end. For example, with pile type 1 only MID_PILE gets
            // the selected picture. Any other value leaves all three unselected.
            bitmap = AppUtils.getBitmap(MountainStakeout.getInstance().getPileType() != 0 ? R.drawable.icon_radio_unselect : R.drawable.icon_radio_selected);
            break;

        case FUNCTION_TYPE_MID_PILE:
            bitmap = AppUtils.getBitmap(MountainStakeout.getInstance().getPileType() != 1 ? R.drawable.icon_radio_unselect : R.drawable.icon_radio_selected);
            break;

        case FUNCTION_TYPE_END_PILE:
            bitmap = AppUtils.getBitmap(MountainStakeout.getInstance().getPileType() != 2 ? R.drawable.icon_radio_unselect : R.drawable.icon_radio_selected);
            break;

        case FUNCTION_TYPE_NEXT_ROW:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_next_line);
            break;

        case FUNCTION_TYPE_POINT_SEARCH:
            bitmap = AppUtils.getBitmap(R.drawable.icon_file_search);
            break;

        case FUNCTION_TYPE_POINT_ADD:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_add_point);
            break;

        case FUNCTION_TYPE_CAD_3D_VIEW:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_3d_view);
            break;

        case FUNCTION_TYPE_CAD_3D_TOP:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_3d_view_top);
            break;

        case FUNCTION_TYPE_CAD_3D_BOTTOM:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_3d_view_bottom);
            break;

        case FUNCTION_TYPE_CAD_3D_FRONT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_3d_view_front);
            break;

        case FUNCTION_TYPE_CAD_3D_BACK:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_3d_view_back);
            break;

        case FUNCTION_TYPE_CAD_3D_LEFT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_3d_view_left);
            break;

        case FUNCTION_TYPE_CAD_3D_RIGHT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_3d_view_right);
            break;

        case FUNCTION_TYPE_CAD_3D_SW:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_3d_view_sw);
            break;

        case FUNCTION_TYPE_CAD_3D_SE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_3d_view_se);
            break;

        case FUNCTION_TYPE_CAD_3D_NE:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_3d_view_ne);
            break;

        case FUNCTION_TYPE_CAD_3D_NW:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_3d_view_nw);
            break;

        case FUNCTION_TYPE_CAD_3D_BOTTOM_BACK:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_3d_view_bottom_back);
            break;

        case FUNCTION_TYPE_CAD_3D_TOP_FRONT:
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_3d_view_top_front);
            break;

        default:
            // A constant without a case gets the tools icon instead of null. This covers
            // FUNCTION_TYPE_NULL, the entity placeholders and FUNCTION_TYPE_MOVE_CENTER_CANCEL,
            // for example.
            bitmap = AppUtils.getBitmap(R.drawable.icon_menu_cad_tools);
            break;
        }

        return bitmap;
    }

    /**
     * Returns the full localised label from string resources, or an empty string for constants
     * without a case. Several constants share one resource, so equal labels do not mean equal
     * functions.
     */
    public String getLabel() {
        // Stays empty for unlisted constants, such as FUNCTION_TYPE_NULL and the entity
        // placeholders.
        String sText = "";
        switch (this) {
        case FUNCTION_FINISH:
            sText = getResourceText(R.string.button_back);
            break;

        case FUNCTION_TYPE_ZOOM_IN:
            sText = getResourceText(R.string.label_function_zoom_in);
            break;

        case FUNCTION_TYPE_ZOOM_OUT:
            sText = getResourceText(R.string.label_function_zoom_out);
            break;

        case FUNCTION_TYPE_SELECT_DISABLE:
            sText = getResourceText(R.string.label_function_select_disable);
            break;

        case FUNCTION_TYPE_ZOOM_STAKE_AUTO:
            sText = getResourceText(R.string.string_auto_zoom_map);
            break;

        case FUNCTION_TYPE_ZOOM_ALL:
            sText = getResourceText(R.string.label_function_zoom_all);
            break;

        case FUNCTION_TYPE_MX_ZOOM_ALL:
            sText = getResourceText(R.string.label_function_cad_zoom_all);
            break;

        case FUNCTION_TYPE_MOVE_CENTER_CANCEL:
            // Cancel-follow and centre share this resource, so their buttons read the same.
            sText = getResourceText(R.string.label_function_move_canter);
            break;

        case FUNCTION_TYPE_MOVE_CENTER:
            sText = getResourceText(R.string.label_function_move_canter);
            break;
            
        case FUNCTION_TYPE_MOVE_CENTER_AUTO:
            sText = getResourceText(R.string.label_function_move_canter_auto);
            break;

        case FUNCTION_TYPE_NETWORK_MAP_DISPLAY:
            sText = getResourceText(R.string.label_function_network_map);
            break;

        case FUNCTION_TYPE_WMS_WFS_MAP:
            sText = getResourceText(R.string.label_function_wms_map);
            break;

        case FUNCTION_TYPE_GIS_ENTITY_SELECT:
        	sText = getResourceText(R.string.label_function_map_select);
			break;

        case FUNCTION_TYPE_ANTENNA_SETTING:
            sText = getResourceText(R.string.string_antenna_param);
            break;
        case FUNCTION_TYPE_TPS_ANTENNA_SETTING:
        case FUNCTION_TYPE_TPS_REFLECTOR:
            // Reflector and TPS antenna setting share the prism-setting text.
            sText = getResourceText(R.string.main_menu_device_tps_prism_setting);
            break;

        case FUNCTION_TYPE_SHARE_CODE:
            sText = getResourceText(R.string.string_share_code);
            break;

        case FUNCTION_TYPE_DOWNLOAD_CODE:
            sText = getResourceText(R.string.string_download_code);
            break;

        case FUNCTION_TYPE_DOWNLOAD_WFS:
            sText = getResourceText(R.string.string_wfs_update);
            break;

        case FUNCTION_TYPE_QR_SCAN:
            sText = getResourceText(R.string.button_scan_qr_code);
            break;

        case FUNCTION_TYPE_CODE_LIBRARY:
            sText = getResourceText(R.string.title_code_library_manage);
            break;

        case FUNCTION_TYPE_CODE_LIBRARY_SELECT:
            sText = getResourceText(R.string.title_code_library);
            break;

        case FUNCTION_TYPE_BG_LAYER:
            sText = getResourceText(R.string.title_bg_layer);
            break;

        case FUNCTION_TYPE_OFFSET_POINT_CALIBRATION:
            sText = getResourceText(R.string.main_menu_adjust_offset_point);
            break;

        case FUNCTION_TYPE_PILING_CALIBRATION:
            sText = getResourceText(R.string.main_menu_piling_setting);
            break;

        case FUNCTION_TYPE_CAD_LAYER:
            sText = getResourceText(R.string.title_cad_layer);
            break;

        case FUNCTION_TYPE_MX_CAD_OPEN:
            sText = getResourceText(R.string.button_open);
            break;

        case FUNCTION_TYPE_MX_CAD_CLOSE:
            sText = getResourceText(R.string.button_close);
            break;

        case FUNCTION_TYPE_MX_CAD_CATCH:
            sText = getResourceText(R.string.string_pointer_catch);
            break;

        case FUNCTION_TYPE_MX_SELECT_NODE:
            sText = getResourceText(R.string.string_select_node_stake);
            break;

        case FUNCTION_TYPE_MX_EXTRACT_POINT:
            sText = getResourceText(R.string.string_extract_point);
            break;

        case FUNCTION_TYPE_MX_CAD_UCS:
            sText = getResourceText(R.string.string_cad_correct);
            break;

        case FUNCTION_TYPE_MX_CAD_WCS_UCS:
            sText = getResourceText(R.string.string_cad_wcs_ucs);
			break;

        case FUNCTION_TYPE_MX_CAD_WCS:
            sText = getResourceText(R.string.string_cad_wcs_view_angle);
			break;

        case FUNCTION_TYPE_MX_BLOCK:
            sText = getResourceText(R.string.string_cad_block);
			break;

        case FUNCTION_TYPE_MX_REFRESH:
            sText = getResourceText(R.string.string_cad_refresh);
			break;

        case FUNCTION_TYPE_MX_SAVE_SA:
            sText = getResourceText(R.string.button_save_as);
			break;

        case FUNCTION_TYPE_SCREEN_AREA_MEASURE:
            sText = getResourceText(R.string.label_function_screen_area_measure);
            break;

        case FUNCTION_TYPE_SCREEN_ANGLE_MEASURE:
        case FUNCTION_TYPE_CAD_TOOL_MEASURE_ANGLE:
            // The screen and CAD measure entries share angle and distance texts, matching their
            // shared drawables.
            sText = getResourceText(R.string.label_function_screen_angle_measure);
            break;

        case FUNCTION_TYPE_SCREEN_DISTANCE_MEASURE:
        case FUNCTION_TYPE_CAD_TOOL_MEASURE_DISTANCE:
            sText = getResourceText(R.string.label_function_screen_distance_measure);
            break;

        case FUNCTION_TYPE_CAD_TOOL_MEASURE_OBJECT_DISTANCE:
            sText = getResourceText(R.string.label_function_object_distance_measure);
            break;

        case FUNCTION_TYPE_SCREEN_SURVEY:
            sText = getResourceText(R.string.label_function_screen_survey);
            break;

        case FUNCTION_TYPE_SCREEN_CAD_TEXT:
            sText = getResourceText(R.string.label_function_cad_text);
            break;

        case FUNCTION_TYPE_SCREEN_NAVIGATION_POINT:
            sText = getResourceText(R.string.label_function_navigation);
            break;

        case FUNCTION_TYPE_TOOL_ANGLE_CONVERT:
            sText = getResourceText(R.string.main_menu_tools_angle_conversion);
            break;

        case FUNCTION_TYPE_TOOL_COORD_CONVERT:
            sText = getResourceText(R.string.main_menu_tools_coord_conversion);
            break;

        case FUNCTION_TYPE_TOOL_AREA_CALCULATE:
            sText = getResourceText(R.string.main_menu_tools_area);
            break;

        case FUNCTION_TYPE_TOOL_CALCULATOR:
            sText = getResourceText(R.string.string_tools_calculator);
            break;

        case FUNCTION_TYPE_TOOL_AZIMUTH_DIST:
            sText = getResourceText(R.string.main_menu_tools_azimuth_dist);
            break;

        case FUNCTION_TYPE_TOOL_ANGLE_OFFSET:
            sText = getResourceText(R.string.main_menu_tools_angle_offset);
            break;

        case FUNCTION_TYPE_TOOL_SPACE_DIST:
            sText = getResourceText(R.string.main_menu_tools_space_dist);
            break;

        case FUNCTION_TYPE_TOOL_INTERSECT_ANGLE:
            sText = (getResourceText(R.string.main_menu_tools_interstect_angle));
            break;

        case FUNCTION_TYPE_CAD_TOOL_4PT:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_4PT:
            // Each CAD calculation tool takes its text from the main-menu tool resource of its
            // calculator twin.
            sText = (getResourceText(R.string.main_menu_tools_coord_calculate_4pt));
            break;

        case FUNCTION_TYPE_CAD_TOOL_2PT_2LINE:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_2PT_2LINE:
            sText = (getResourceText(R.string.main_menu_tools_coord_calculate_2pt_2ine));
            break;

        case FUNCTION_TYPE_CAD_TOOL_2PT_2ANGLE:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_2PT_2ANGLE:
            sText = (getResourceText(R.string.main_menu_tools_coord_calculate_2pt_2angle));
            break;

        case FUNCTION_TYPE_CAD_TOOL_2PT_LINE_ANGLE:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_2PT_LINE_ANGLE:
            sText = (getResourceText(R.string.main_menu_tools_coord_calculate_2pt_line_angle));
            break;

        case FUNCTION_TYPE_CAD_TOOL_OFFSET_POINT:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_OFFSET_POINT:
            sText = (getResourceText(R.string.main_menu_tools_coord_calculate_pt_offset));
            break;

        case FUNCTION_TYPE_CAD_TOOL_DIVIDE_POINT:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_EQUAL_POINT:
            sText = (getResourceText(R.string.main_menu_tools_coord_calculate_equal_point));
            break;

        case FUNCTION_TYPE_CAD_TOOL_EXTEND_POINT:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_EXTEND_POINT:
            sText = (getResourceText(R.string.main_menu_tools_coord_calculate_extend_point));
            break;

        case FUNCTION_TYPE_OFFSET_POINT_STAKEOUT:
            sText = getResourceText(R.string.string_offset_point_stakeout);
            break;

        case FUNCTION_TYPE_STAKE_STATIC_POINT:
        	sText = getResourceText(R.string.string_precision_location_stakeout);
        	break;

        case FUNCTION_TYPE_POINT_LIBRARY:
            sText = getResourceText(R.string.main_menu_project_point_library);
            break;

        case FUNCTION_TYPE_POINT_LIBRARY_SELECT:
            sText = getResourceText(R.string.title_coordinate_select);
            break;

        case FUNCTION_TYPE_GIS_DIC_LIBRARY:
            sText = getResourceText(R.string.title_gis_dic_template);
            break;

        case FUNCTION_TYPE_GIS_ENTITY_LIBRARY:
            sText = getResourceText(R.string.surface_feature_library);
            break;

        case FUNCTION_TYPE_STAKE_POINT:
            sText = getResourceText(R.string.title_point_stakeout);
            break;

        case FUNCTION_TYPE_STAKE_ADD_PEG:
        case FUNCTION_TYPE_RAIL_ROAD_POINT_ADD_PEG:
        case FUNCTION_TYPE_RAIL_ROAD_TRANSECT_ADD_PEG:
        case FUNCTION_TYPE_RAIL_ROAD_CROSS_SECTION_ADD_PEG:
        case FUNCTION_TYPE_RAIL_ASSIST_ROAD_ADD_PEG:
        case FUNCTION_TYPE_RAIL_SKEW_BRIDGE_ADD_PEG:
        case FUNCTION_TYPE_RAIL_SKEW_OBJECT_ADD_PEG:
        case FUNCTION_TYPE_RAIL_ROAD_TRANSECT_SETTING:
            sText = getResourceText(R.string.button_stakeout_peg);
            break;

        case FUNCTION_TYPE_STAKE_POINT_PRE:
        case FUNCTION_TYPE_RAIL_ROAD_POINT_PRE:
        case FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_PRE:
            // Conical-slope previous shares the point text with the stake and rail point buttons.
            // Tower and angle-bisector share the tower text.
            sText = getResourceText(R.string.label_function_pre_point);
            break;
        case FUNCTION_TYPE_STAKE_TOWER_PRE:
        case FUNCTION_TYPE_STAKE_ANGLE_BISECTOR_PRE:
            sText = getResourceText(R.string.label_function_pre_tower);
            break;
        case FUNCTION_TYPE_STAKE_LINE_PRE:
        case FUNCTION_TYPE_STAKE_TOWER_LINE_PRE:
        case FUNCTION_TYPE_RAIL_ASSIST_ROAD_PRE:
            // Line, tower-line and rail assist-road previous share the line text. The next group
            // below mirrors these three groupings.
            sText = getResourceText(R.string.label_function_pre_line);
            break;

        case FUNCTION_TYPE_STAKE_POINT_NEXT:
        case FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_NEXT:
        case FUNCTION_TYPE_RAIL_ROAD_POINT_NEXT:
            sText = getResourceText(R.string.label_function_next_point);
            break;
        case FUNCTION_TYPE_STAKE_TOWER_NEXT:
        case FUNCTION_TYPE_STAKE_ANGLE_BISECTOR_NEXT:
            sText = getResourceText(R.string.label_function_next_tower);
            break;
        case FUNCTION_TYPE_STAKE_LINE_NEXT:
        case FUNCTION_TYPE_STAKE_TOWER_LINE_NEXT:
        case FUNCTION_TYPE_RAIL_ASSIST_ROAD_NEXT:
            sText = getResourceText(R.string.label_function_next_line);
            break;

        case FUNCTION_TYPE_STAKE_LINE_LEAST:
            sText = getResourceText(R.string.label_function_least_line);
            break;

        case FUNCTION_TYPE_STAKE_LINE_LIBRARY:
            sText = getResourceText(R.string.title_line_library);
            break;

        case FUNCTION_TYPE_ROAD_LIBRARY:
            sText = getResourceText(R.string.title_road_library);
            break;

        case FUNCTION_TYPE_ELECTRIC_POINT_LIBRARY:
        	sText = getResourceText(R.string.title_electric_point_library);
            break;

        case FUNCTION_TYPE_TOWER_POINT_LIBRARY:
            sText = getResourceText(R.string.title_tower_point_library);
            break;

        case FUNCTION_TYPE_ELECTRIC_LINE_LIBRARY:
            sText = getResourceText(R.string.title_electric_line);
            break;

        case FUNCTION_TYPE_ELECTRIC_TOWER_LIBRARY:
            sText = getResourceText(R.string.string_function_electric_tower);
            break;

        case FUNCTION_TYPE_ELECTRIC_ANGLE_BISECTOR:
            sText = getResourceText(R.string.string_function_electric_angle_bisector);
            break;

        case FUNCTION_TYPE_STAKE_ROAD_TARGET_LIBRARY:
            sText = getResourceText(R.string.string_stakeout_list_library);
            break;

        case FUNCTION_TYPE_STAKE_CURVE_LIBRARY:
            sText = getResourceText(R.string.title_curve_library);
            break;

        case FUNCTION_TYPE_SURVEY_SETTING:
            sText = getResourceText(R.string.main_menu_survey_setting);
            break;

        case FUNCTION_TYPE_POINT_SURVEY:
            sText = getResourceText(R.string.label_function_record_point);
            break;

        case FUNCTION_TYPE_CAD_POINT_SURVEY:
            sText = getResourceText(R.string.string_enable_survey);
            break;

        case FUNCTION_TYPE_TEXT_POINT_SURVEY:
            sText = getResourceText(R.string.main_menu_survey_point_survey_text);
            break;

        case FUNCTION_TYPE_MAP_POINT_SURVEY:
            sText = getResourceText(R.string.main_menu_survey_point_survey);
            break;

        case FUNCTION_TYPE_CONTROL_POINT_SURVEY:
            sText = getResourceText(R.string.main_menu_survey_control_point_survey);
            break;

        case FUNCTION_TYPE_CONTINUUM_POINT_SURVEY:
        case FUNCTION_TYPE_TPS_CONTINUUM_SURVEY:
            sText = getResourceText(R.string.button_auto_point_record);
            break;

        case FUNCTION_TYPE_PPK_SURVEY:
            sText = getResourceText(R.string.string_stop_and_go_point);
            break;

        case FUNCTION_TYPE_PAUSE_LINE:
            sText = getResourceText(R.string.string_pause_auto_connect_line);
            break;

        case FUNCTION_TYPE_MARK_SURVEY:
            sText = getResourceText(R.string.button_image_note);
            break;

        case FUNCTION_TYPE_POINT_UNDO:
            sText = getResourceText(R.string.button_point_nudo);
            break;

        case FUNCTION_TYPE_CODE_QUICK:
        case FUNCTION_TYPE_TEXT_CODE_QUICK:
            sText = getResourceText(R.string.button_code_quick);
            break;

        case FUNCTION_TYPE_OFFSET_POINT_SURVEY:
            sText = getResourceText(R.string.button_offset_point_survey);
            break;

        case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_LIBRARY:
        case FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_LIBRARY:
        case FUNCTION_TYPE_RAIL_SKEW_BRIDGE_LIBRARY:
        case FUNCTION_TYPE_RAIL_SKEW_OBJECT_LIBRARY:
            // The bridge, conical slope and skew libraries all show the bridge line library title.
            sText = getResourceText(R.string.title_bridge_line_library_manage);
            break;

        case FUNCTION_TYPE_STAKE_ROAD_TRANSECT_PRE:
        case FUNCTION_TYPE_RAIL_ROAD_TRANSECT_PRE:
            sText = getResourceText(R.string.label_function_pre_cross_section);
            break;
        case FUNCTION_TYPE_STAKE_ROAD_TRANSECT_NEXT:
        case FUNCTION_TYPE_RAIL_ROAD_TRANSECT_NEXT:
            sText = getResourceText(R.string.label_function_next_cross_section);
            break;
        case FUNCTION_TYPE_STAKE_ROAD_TRANSECT_LEAST:
            sText = getResourceText(R.string.label_function_least_cross_section);
            break;
        case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_PRE:
        case FUNCTION_TYPE_RAIL_SKEW_BRIDGE_PRE:
        case FUNCTION_TYPE_RAIL_SKEW_OBJECT_PRE:
        	// The road bridge and both skew groups share the construction previous and next texts.
        	sText = getResourceText(R.string.label_function_pre_construction);
        	break;
        case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_NEXT:
        case FUNCTION_TYPE_RAIL_SKEW_BRIDGE_NEXT:
        case FUNCTION_TYPE_RAIL_SKEW_OBJECT_NEXT:
        	sText = getResourceText(R.string.label_function_next_construction);
			break;
        case FUNCTION_TYPE_STAKE_ROAD_MEASURE:
            sText = getResourceText(R.string.string_road_measure);
            break;

        case FUNCTION_TYPE_STAKE_POINT_LEAST:
        case FUNCTION_TYPE_BLOCK_POINT_LEAST:
            sText = getResourceText(R.string.string_stakeout_keyboard_latest);
            break;

        case FUNCTION_TYPE_STAKE_COMPASS:
            sText = getResourceText(R.string.string_stakeout_compass);
            break;

        case FUNCTION_TYPE_STAKE_TARGET_INFO:
            sText = getResourceText(R.string.label_stakeout_target_information);
            break;

        case FUNCTION_TYPE_STAKE_CUSTOM_CROSS_SECTION_LIBRARY:
            sText = getResourceText(R.string.main_menu_survey_stakeout_custom_section);
            break;

        case FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_MAP:
        case FUNCTION_TYPE_STAKE_OBJECT_CROSS_SECTION_MAP:
        case FUNCTION_TYPE_RAIL_ROAD_SWITCH:
            // Shares one text among the two cross-section maps and the rail road switch.
            sText = getResourceText(R.string.string_road_cross_section_map);
            break;

        case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_SWITCH:
            sText = getResourceText(R.string.string_stakeout_type);
            break;

        case FUNCTION_TYPE_RAIL_SKEW_OBJECT_SWITCH:
        	// Both switch buttons share the stake-out type text, although neither has an icon.
        	sText = getResourceText(R.string.string_stakeout_type);
        	break;

        case FUNCTION_TYPE_ELECTRON_BUBBLE:
            sText = getResourceText(R.string.string_tilt_survey);
            break;

        case FUNCTION_TYPE_LASER_POWER:
            sText = getResourceText(R.string.label_laser_enable);
            break;

        case FUNCTION_TYPE_INSTA_CAMERA:
			sText = getResourceText(R.string.label_insta_camera);
			break;

        case FUNCTION_TYPE_GRID_LINE:
			sText = getResourceText(R.string.label_gird_line);
			break;

        case FUNCTION_TYPE_MOVE_LOCK:
			sText = getResourceText(R.string.label_hold_position);
			break;

        case FUNCTION_TYPE_OPEN_CAMERA:
			sText = getResourceText(R.string.label_open_camera);
			break;

        case FUNCTION_TYPE_TPS_CAMERA:
			sText = getResourceText(R.string.label_tps_camera);
			break;

        case FUNCTION_TYPE_TPS_CAMERA_CALIBRATION:
			sText = getResourceText(R.string.label_tps_camera_calibration);
			break;

        case FUNCTION_TYPE_AR_STAKEOUT:
        	sText = getResourceText(R.string.label_ar_stakeout);
	        break;

        case FUNCTION_TYPE_DEVICE_STATIC_RECORD:
        	sText = getResourceText(R.string.title_static_data_record);
	        break;

        case FUNCTION_TYPE_TPS_SURVEY:
            sText = getResourceText(R.string.main_menu_survey_point_survey_tps);
            break;

        case FUNCTION_TYPE_TPS_SAVE_SURVEY_POINT:
            sText = getResourceText(R.string.string_save_to_point_library);
            break;

        case FUNCTION_TYPE_TPS_REMOTE_VIEW:
            sText = getResourceText(R.string.string_tps_remote_view);
            break;

        case FUNCTION_TYPE_TPS_MEASURE_MODE:
            sText = getResourceText(R.string.string_tps_measure_mode);
            break;

        case FUNCTION_TYPE_TPS_AIM_AUTO:
            sText = getResourceText(R.string.string_tps_auto_aim);
            break;

        case FUNCTION_TYPE_TPS_SWITCH:
            sText = getResourceText(R.string.string_tps_switch);
            break;

        case FUNCTION_TYPE_TPS_SET_ANGLE:
            sText = getResourceText(R.string.main_menu_device_tps_set_angle);
            break;

        case FUNCTION_TYPE_TPS_BUBBLE:
            sText = getResourceText(R.string.string_e_bubble);
            break;

        case FUNCTION_TYPE_TPS_PLUMMET:
            sText = getResourceText(R.string.label_laser_plummet_light);
            break;

        case FUNCTION_TYPE_TPS_LASER:
            sText = getResourceText(R.string.label_laser_flash_switch);
            break;

        case FUNCTION_TYPE_TPS_CROSS:
            sText = getResourceText(R.string.label_cross_hair_light);
            break;

        case FUNCTION_TYPE_TPS_PILOT:
            sText = getResourceText(R.string.label_guidance_light);
            break;

        case FUNCTION_TYPE_TPS_LCD_LIGHT:
            sText = getResourceText(R.string.label_lcd_backlight);
            break;

        case FUNCTION_TYPE_TPS_ROTATE_ANGEL:
            sText = getResourceText(R.string.label_tps_rotate_to_angle);
            break;

        case FUNCTION_TYPE_TPS_MULTIPLE_SURVEY:
            sText = getResourceText(R.string.main_menu_survey_tps_multiple_survey);
            break;

        case FUNCTION_TYPE_TPS_OFFSET_MONITORING:
            sText = getResourceText(R.string.main_menu_survey_tps_offset_monitoring);
            break;

        case FUNCTION_TYPE_TPS_ANGLE_OFFSET:
            sText = getResourceText(R.string.main_menu_survey_tps_angle_offset_point);
            break;

        case FUNCTION_TYPE_TPS_DISTANCE_OFFSET:
            sText = getResourceText(R.string.main_menu_survey_tps_distance_offset_point);
            break;

        case FUNCTION_TYPE_TPS_PLANE_OFFSET:
            sText = getResourceText(R.string.main_menu_survey_tps_plane_offset_point);
            break;

        case FUNCTION_TYPE_TPS_CYLINDER_OFFSET:
            sText = getResourceText(R.string.main_menu_survey_tps_cylinder_offset_point);
            break;

        case FUNCTION_TYPE_TPS_REMOTE_HEIGHT:
            sText = getResourceText(R.string.string_title_remote_height_measure);
            break;

        case FUNCTION_TYPE_MAP_BACKGROUND:
            sText = getResourceText(R.string.string_draw_bg_color);
            break;

        case FUNCTION_TYPE_MAP_NAV:
            sText = getResourceText(R.string.string_map_nav);
            break;

        case FUNCTION_TYPE_POINT_STYLE:
            sText = getResourceText(R.string.button_layer_point_style);
            break;

        case FUNCTION_TYPE_CAD_POINT_STYLE:
            // Built from two resources in the form first[second]: the point-style text followed by
            // the CAD text in square brackets.
            sText = StringUtils.format("%s[%s]", getResourceText(R.string.button_layer_point_style), getResourceText(R.string.main_menu_survey_cad));
            break;

        case FUNCTION_TYPE_STAKE_ROAD_MAP:
            sText = getResourceText(R.string.stakeout_map_preview);
            break;

        case FUNCTION_TYPE_STAKE_ROAD_CHECK:
            sText = getResourceText(R.string.title_road_check_calculate);
            break;

        case FUNCTION_TYPE_DEVICE_RESET:
            sText = getResourceText(R.string.main_menu_device_reset);
            break;

        case FUNCTION_TYPE_RAIL_ROAD_STAKE_MODE:
            // The rail entries call AppUtils.getString directly, which is also what
            // getResourceText does.
            sText = AppUtils.getString(R.string.string_display_bar_target);
            break;

        case FUNCTION_TYPE_RAIL_ROAD_POINT_LIBRARY:
            sText = AppUtils.getString(R.string.label_railway_stakeout_target_list);
            break;

        case FUNCTION_TYPE_RAIL_ASSIST_ROAD_LIBRARY:
            sText = AppUtils.getString(R.string.label_railway_auxiliary_road_list);
            break;

        case FUNCTION_TYPE_RAIL_ROAD_TRANSECT_LIST:
            sText = AppUtils.getString(R.string.label_railway_cross_section_list);
            break;

        case FUNCTION_TYPE_RAIL_CODE_LIBRARY:
            sText = AppUtils.getString(R.string.string_railway_ljd_department);
            break;

        case FUNCTION_TYPE_SHORT_CUTS_RAIL_MODE_WAY:
            sText = AppUtils.getString(R.string.main_menu_survey_road_stakeout_line);
            break;

        case FUNCTION_TYPE_SHORT_CUTS_RAIL_MODE_POINT:
            sText = AppUtils.getString(R.string.main_menu_survey_road_stakeout_point);
            break;

        case FUNCTION_TYPE_SHORT_CUTS_RAIL_MODE_TRANSECT:
        	sText = AppUtils.getString(R.string.main_menu_survey_road_measure_cross_section);
			break;

        case FUNCTION_TYPE_SHORT_CUTS_RAIL_MODE_ASSIST_ROAD:
        	sText = AppUtils.getString(R.string.string_road_stakeout_assist_road);
			break;

        case FUNCTION_TYPE_SHORT_CUTS_RAIL_MODE_SKEW_BRIDGE:
        	sText = AppUtils.getString(R.string.string_road_stakeout_skew_bridge);
        	break;

        case FUNCTION_TYPE_SHORT_CUTS_RAIL_MODE_SKEW_OBJECT:
        	sText = AppUtils.getString(R.string.string_road_stakeout_skew_object);
        	break;

        case FUNCTION_TYPE_CAD_DRAW:
            sText = getResourceText(R.string.button_cad_draw);
            break;

        case FUNCTION_TYPE_CAD_DRAW_LINE:
            sText = AppUtils.getString(R.string.cad_entity_type_line);
            break;

        case FUNCTION_TYPE_CAD_DRAW_POLYLINE:
            sText = AppUtils.getString(R.string.cad_entity_type_polyline);
            break;

        case FUNCTION_TYPE_CAD_DRAW_ARC:
            sText = AppUtils.getString(R.string.cad_entity_type_arc);
            break;

        case FUNCTION_TYPE_CAD_DRAW_POLYGON:
            sText = AppUtils.getString(R.string.cad_entity_type_polygon);
            break;

        case FUNCTION_TYPE_CAD_DRAW_B_SPLINE:
            sText = AppUtils.getString(R.string.cad_entity_type_b_spline);
            break;

        case FUNCTION_TYPE_CAD_DRAW_SPLINE:
            sText = AppUtils.getString(R.string.cad_entity_type_spline);
            break;

        case FUNCTION_TYPE_CAD_DRAW_SQUARE:
            sText = AppUtils.getString(R.string.cad_entity_type_square);
            break;

        case FUNCTION_TYPE_CAD_DRAW_SQUARE_CENTER:
            sText = AppUtils.getString(R.string.cad_entity_type_square_center);
            break;

        case FUNCTION_TYPE_CAD_DRAW_RECT:
            sText = AppUtils.getString(R.string.cad_entity_type_rect);
            break;

        case FUNCTION_TYPE_CAD_DRAW_RECT_CENTER:
            sText = AppUtils.getString(R.string.cad_entity_type_rect_center);
            break;

        case FUNCTION_TYPE_CAD_DRAW_RECT_OFFSET:
            sText = (AppUtils.getString(R.string.cad_entity_type_rect_draw));
            break;

        case FUNCTION_TYPE_CAD_DRAW_SQUARE_OFFSET:
            sText = (AppUtils.getString(R.string.cad_entity_type_square_draw));
            break;

        case FUNCTION_TYPE_CAD_DRAW_CIRCLE:
            sText = AppUtils.getString(R.string.cad_entity_type_circle_2p);
            break;

        case FUNCTION_TYPE_CAD_DRAW_CIRCLE_3P:
            sText = AppUtils.getString(R.string.cad_entity_type_circle_3p);
            break;

        case FUNCTION_TYPE_CAD_DRAW_ELLIPSE:
            sText = AppUtils.getString(R.string.cad_entity_type_ellipse);
            break;

        case FUNCTION_TYPE_CAD_DRAW_TEXT:
            sText = AppUtils.getString(R.string.cad_entity_type_text);
            break;

        case FUNCTION_TYPE_CAD_DRAW_IMAGE:
            sText = AppUtils.getString(R.string.cad_entity_type_image);
            break;

        case FUNCTION_TYPE_CAD_DRAW_LINE_EX:
            // CAD_DRAW_LINE_EX borrows the add-arrow resource used by FUNCTION_TYPE_SKETCH_ARROW.
            sText = AppUtils.getString(R.string.button_add_arrow);
            break;

        case FUNCTION_TYPE_CAD_DRAW_SETTING:
            sText = AppUtils.getString(R.string.button_setting);
            break;

        case FUNCTION_TYPE_DELETE:
            sText = AppUtils.getString(R.string.button_delete);
            break;

        case FUNCTION_TYPE_AVERAGE_TO_LAST_POINT:
            sText = AppUtils.getString(R.string.button_average_to_last_point);
            break;

        case FUNCTION_TYPE_CAD_MULTI_SELECT:
            sText = AppUtils.getString(R.string.button_multi_cad_select);
            break;

        case FUNCTION_TYPE_CAD_TOOLS:
            sText = getResourceText(R.string.main_menu_tools);
            break;

        case FUNCTION_TYPE_CAD_TOOL_2CIRCLE_INTERSECT_POINT:
            sText = (getResourceText(R.string.button_cad_tools_int2dist));
            break;

        case FUNCTION_TYPE_CAD_TOOL_4POINT_INTERSECT_POINT:
            sText = (getResourceText(R.string.button_cad_tools_int4point));
            break;

        case FUNCTION_TYPE_CAD_TOOL_OBJECT_INTERSECT_POINT:
            sText = (getResourceText(R.string.button_cad_tools_int_entity));
            break;

        case FUNCTION_TYPE_CAD_TOOL_LINE_OFFSET_POINT:
            sText = (getResourceText(R.string.button_cad_tools_dist_offset));
            break;

        case FUNCTION_TYPE_CAD_TOOL_ENTITY_OFFSET:
            sText = (getResourceText(R.string.button_cad_tools_offset));
            break;

        case FUNCTION_TYPE_CAD_TOOL_LINE_DIVIDE_POINT:
            sText = (getResourceText(R.string.button_cad_tools_divide));
            break;

        case FUNCTION_TYPE_CAD_TOOL_DISTANCE_POINT:
            sText = (getResourceText(R.string.button_cad_tools_measure));
            break;

        case FUNCTION_TYPE_CAD_TOOL_LINE_INVERT:
            sText = (getResourceText(R.string.button_cad_tools_invert));
            break;

        case FUNCTION_TYPE_CAD_TOOL_LINE_EXTEND:
            sText = (getResourceText(R.string.button_lengthen));
            break;

        case FUNCTION_TYPE_CAD_TOOL_AREA_DIVISION_POINT:
            sText = (getResourceText(R.string.button_cad_tools_area_division_point));
            break;

        case FUNCTION_TYPE_CAD_TOOL_RECT_OFFSET_POINT:
            sText = (getResourceText(R.string.button_cad_tools_rect_offset_point));
            break;

        case FUNCTION_TYPE_CAD_TOOL_SQUARE_OFFSET_POINT:
            sText = (getResourceText(R.string.button_cad_tools_square_offset_point));
            break;

        case FUNCTION_TYPE_CAD_TOOL_SUB_RECT:
            sText = (getResourceText(R.string.button_cad_tools_sub_rect));
            break;

        case FUNCTION_TYPE_SKETCH_TAKE_PHOTO:
            sText = getResourceText(R.string.button_take_photo);
            break;

        case FUNCTION_TYPE_SKETCH_TEXT:
            sText = getResourceText(R.string.button_add_note);
            break;

        case FUNCTION_TYPE_SKETCH_POINT_INTO:
            sText = getResourceText(R.string.button_add_info);
            break;

        case FUNCTION_TYPE_SKETCH_DRAW:
            sText = getResourceText(R.string.button_add_draw);
            break;

        case FUNCTION_TYPE_SKETCH_ARROW:
            sText = getResourceText(R.string.button_add_arrow);
            break;

        case FUNCTION_TYPE_SKETCH_ROTATE:
            sText = getResourceText(R.string.button_rotate);
            break;

        case FUNCTION_TYPE_SKETCH_UNDO:
            sText = getResourceText(R.string.button_undo);
            break;

        case FUNCTION_TYPE_SKETCH_REDO:
            sText = getResourceText(R.string.button_redo);
            break;

        case FUNCTION_TYPE_SKETCH_CLOSE:
        case FUNCTION_TYPE_CLOSE:
            // Sketch close and general close share the end text.
            sText = getResourceText(R.string.button_end);
            break;

        case FUNCTION_TYPE_START_PILE:
            sText = getResourceText(R.string.button_start_pile);
            break;

        case FUNCTION_TYPE_MID_PILE:
            sText = getResourceText(R.string.button_mid_pile);
            break;

        case FUNCTION_TYPE_END_PILE:
            sText = getResourceText(R.string.button_end_pile);
            break;

        case FUNCTION_TYPE_NEXT_ROW:
            sText = getResourceText(R.string.button_next_row);
            break;

        case FUNCTION_TYPE_POINT_SEARCH:
            sText = getResourceText(R.string.button_search);
            break;

        case FUNCTION_TYPE_POINT_ADD:
            sText = getResourceText(R.string.string_input_point);
            break;

        case FUNCTION_TYPE_CAD_3D_VIEW:
            sText = getResourceText(R.string.title_cad_3d);
            break;

        case FUNCTION_TYPE_CAD_3D_TOP:
            sText = getResourceText(R.string.button_eyes_top);
            break;

        case FUNCTION_TYPE_CAD_3D_BOTTOM:
            sText = getResourceText(R.string.button_eyes_bottom);
            break;

        case FUNCTION_TYPE_CAD_3D_FRONT:
            sText = getResourceText(R.string.button_eyes_front);
            break;

        case FUNCTION_TYPE_CAD_3D_BACK:
            sText = getResourceText(R.string.button_eyes_back);
            break;

        case FUNCTION_TYPE_CAD_3D_LEFT:
            sText = getResourceText(R.string.button_eyes_left);
            break;

        case FUNCTION_TYPE_CAD_3D_RIGHT:
            sText = getResourceText(R.string.button_eyes_right);
            break;

        case FUNCTION_TYPE_CAD_3D_SW:
            // The four diagonal 3D views use fixed Latin text that is the same in every language,
            // and getShortLabel returns the same strings.
            sText = "SW";
            break;

        case FUNCTION_TYPE_CAD_3D_SE:
            sText = "SE";
            break;

        case FUNCTION_TYPE_CAD_3D_NE:
            sText = "NE";
            break;

        case FUNCTION_TYPE_CAD_3D_NW:
            sText = "NW";
            break;

        case FUNCTION_TYPE_CAD_3D_BOTTOM_BACK:
            sText = getResourceText(R.string.button_eyes_bottom_back);
            break;

        case FUNCTION_TYPE_CAD_3D_TOP_FRONT:
            sText = getResourceText(R.string.button_eyes_top_front);
            break;

        default:
            break;
        }
        // Empty for constants without a case.
        return sText;
    }

    // Short Chinese button texts; in other languages only a few buttons get a short text
    public String getShortLabel() {
        // Stays empty for anything not listed in whichever branch runs.
        String sText = "";

        // Outside Chinese only four buttons get a short text. Close gets the close resource rather
        // than the end text its full label uses. The three pile types use the same resources as
        // their full labels.
        if (!AppUtils.isChineseLanguage()) {
            switch (this) {
            case FUNCTION_TYPE_CLOSE:
                sText = getResourceText(R.string.button_close);
                break;
            case FUNCTION_TYPE_START_PILE:
                sText = getResourceText(R.string.button_start_pile);
                break;
            case FUNCTION_TYPE_MID_PILE:
                sText = getResourceText(R.string.button_mid_pile);
                break;
            case FUNCTION_TYPE_END_PILE:
                sText = getResourceText(R.string.button_end_pile);
                break;
            default:
                break;
            }
            // Returns early, so the literal texts below are used only when AppUtils.isChineseLanguage() is
            // true.
            return sText;
        }
        // The Chinese texts are literals, not resources, so changing one needs a code change.
        // Unlisted constants, such as FUNCTION_TYPE_DOWNLOAD_CODE or
        // FUNCTION_TYPE_CAD_DRAW_CIRCLE, get an empty string.
        switch (this) {
        case FUNCTION_TYPE_CAD_DRAW_RECT_OFFSET:
            sText = "长方形";
            break;

        case FUNCTION_TYPE_CAD_DRAW_SQUARE_OFFSET:
            sText = "矩形";
            break;

        case FUNCTION_TYPE_CAD_TOOL_LINE_INVERT:
            sText = "反向";
            break;

        case FUNCTION_FINISH:
            sText = "返回";
            break;

        case FUNCTION_TYPE_ZOOM_IN:
            sText = "放大";
            break;
        
        case FUNCTION_TYPE_ZOOM_OUT:
            sText = "缩小";
            break;

        case FUNCTION_TYPE_ZOOM_STAKE_AUTO:
            sText = "自动";
            break;

        case FUNCTION_TYPE_ZOOM_ALL:
            sText = "全图";
            break;

        case FUNCTION_TYPE_MX_ZOOM_ALL:
            sText = "所有";
            break;

        case FUNCTION_TYPE_MOVE_CENTER:
            sText = "居中";
            break;

        case FUNCTION_TYPE_MOVE_CENTER_AUTO:
            sText = "跟随";
            break;

        case FUNCTION_TYPE_NETWORK_MAP_DISPLAY:
            sText = "地图";
            break;

        case FUNCTION_TYPE_WMS_WFS_MAP:
            sText = "WMS";
            break;

        case FUNCTION_TYPE_GIS_ENTITY_SELECT:
        	sText = "选取";
			break;

        case FUNCTION_TYPE_ANTENNA_SETTING:
            sText = "天线高";
            break;

        case FUNCTION_TYPE_TPS_ANTENNA_SETTING:
        case FUNCTION_TYPE_TPS_REFLECTOR:
            sText = "反射体";
            break;

        case FUNCTION_TYPE_SHARE_CODE:
            sText = "分享码";
            break;

        case FUNCTION_TYPE_DOWNLOAD_WFS:
            sText = "WFS";
            break;

        case FUNCTION_TYPE_QR_SCAN:
            sText = "扫一扫";
            break;

        case FUNCTION_TYPE_CODE_LIBRARY:
            sText = "编码库";
            break;

        case FUNCTION_TYPE_CODE_LIBRARY_SELECT:
            sText = "编码";
            break;

        case FUNCTION_TYPE_BG_LAYER:
        // Screen background layer and map background share one short text, although their full
        // labels differ.
        case FUNCTION_TYPE_MAP_BACKGROUND:
            sText = "背景";
            break;

        case FUNCTION_TYPE_OFFSET_POINT_CALIBRATION:
        // Offset calibration shares its short text with the CAD and calculator offset-point
        // entries.
        case FUNCTION_TYPE_CAD_TOOL_OFFSET_POINT:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_OFFSET_POINT:
            sText = "偏点";
            break;

        case FUNCTION_TYPE_PILING_CALIBRATION:
            sText = "桩机";
            break;

        case FUNCTION_TYPE_CAD_LAYER:
            sText = "图层";
            break;

        case FUNCTION_TYPE_MX_CAD_OPEN:
            sText = "打开";
            break;

        case FUNCTION_TYPE_MX_CAD_CLOSE:
            sText = "关闭";
            break;

        case FUNCTION_TYPE_MX_CAD_CATCH:
            sText = "捕捉";
            break;

        case FUNCTION_TYPE_MX_SELECT_NODE:
            sText = "选点";
            break;

        case FUNCTION_TYPE_MX_EXTRACT_POINT:
            sText = "提取点";
            break;

        case FUNCTION_TYPE_MX_CAD_UCS:
        // CAD start-baseline calibration and TPS camera calibration share one literal.
        case FUNCTION_TYPE_TPS_CAMERA_CALIBRATION:
            sText = "校准";
            break;

        case FUNCTION_TYPE_MX_CAD_WCS_UCS:
            sText = "坐标系";
			break;

        case FUNCTION_TYPE_MX_CAD_WCS:
            sText = "视角";
			break;

        case FUNCTION_TYPE_MX_BLOCK:
            sText = "提桩";
			break;

        case FUNCTION_TYPE_MX_REFRESH:
            sText = "重绘";
			break;

        case FUNCTION_TYPE_MX_SAVE_SA:
            sText = "另存";
			break;

        case FUNCTION_TYPE_SCREEN_AREA_MEASURE:
            sText = "量面积";
            break;

        case FUNCTION_TYPE_SCREEN_ANGLE_MEASURE:
        case FUNCTION_TYPE_CAD_TOOL_MEASURE_ANGLE:
            sText = "量角度";
            break;

        case FUNCTION_TYPE_SCREEN_DISTANCE_MEASURE:
        case FUNCTION_TYPE_CAD_TOOL_MEASURE_DISTANCE:
            sText = "量距离";
            break;

        case FUNCTION_TYPE_CAD_TOOL_MEASURE_OBJECT_DISTANCE:
            sText = "物距";
            break;

        case FUNCTION_TYPE_SCREEN_SURVEY:
            sText = "取点";
            break;

        case FUNCTION_TYPE_SCREEN_CAD_TEXT:
            sText = "标注";
            break;

        case FUNCTION_TYPE_SCREEN_NAVIGATION_POINT:
            sText = "导航";
            break;

        case FUNCTION_TYPE_TOOL_ANGLE_CONVERT:
            sText = "角单位";
            break;

        case FUNCTION_TYPE_TOOL_COORD_CONVERT:
            sText = "转坐标";
            break;

        case FUNCTION_TYPE_TOOL_AREA_CALCULATE:
            sText = "面积";
            break;

        case FUNCTION_TYPE_TOOL_CALCULATOR:
            sText = "计算器";
            break;

        case FUNCTION_TYPE_TOOL_AZIMUTH_DIST:
            sText = "反算";
            break;

        case FUNCTION_TYPE_TOOL_ANGLE_OFFSET:
            sText = "点线";
            break;

        case FUNCTION_TYPE_TOOL_SPACE_DIST:
            sText = "空间";
            break;

        case FUNCTION_TYPE_TOOL_INTERSECT_ANGLE:
            sText = "夹角";
            break;

        case FUNCTION_TYPE_CAD_TOOL_4PT:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_4PT:
            sText = "交会";
            break;

        case FUNCTION_TYPE_CAD_TOOL_2PT_2LINE:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_2PT_2LINE:
        // The 2PT_2LINE tools share their short text with the back 3D view, and the 2PT_2ANGLE
        // tools share theirs with the front 3D view, although their full labels differ.
        case FUNCTION_TYPE_CAD_3D_BACK:
            sText = "后方";
            break;
            
        case FUNCTION_TYPE_CAD_TOOL_2PT_2ANGLE:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_2PT_2ANGLE:
        case FUNCTION_TYPE_CAD_3D_FRONT:
            sText = "前方";
            break;

        case FUNCTION_TYPE_CAD_TOOL_2PT_LINE_ANGLE:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_2PT_LINE_ANGLE:
            sText = "正算";
            break;

        case FUNCTION_TYPE_CAD_TOOL_DIVIDE_POINT:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_EQUAL_POINT:
            sText = "等分点";
            break;

        case FUNCTION_TYPE_CAD_TOOL_EXTEND_POINT:
        case FUNCTION_TYPE_TOOL_COORD_CALCULATE_EXTEND_POINT:
            sText = "延长点";
            break;

        case FUNCTION_TYPE_OFFSET_POINT_STAKEOUT:
            sText = "放偏点";
            break;

        case FUNCTION_TYPE_STAKE_STATIC_POINT:
        	sText = "精准";
        	break;

        case FUNCTION_TYPE_POINT_LIBRARY:
        // Point library and point selection share one short text.
        case FUNCTION_TYPE_POINT_LIBRARY_SELECT:
        	sText = "点库";
			break;

        case FUNCTION_TYPE_GIS_DIC_LIBRARY:
            sText = "字典";
            break;

        case FUNCTION_TYPE_GIS_ENTITY_LIBRARY:
        // The GIS entity library and the bridge, conical-slope and skew libraries share one short
        // text.
        case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_LIBRARY:
        case FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_LIBRARY:
        case FUNCTION_TYPE_RAIL_SKEW_BRIDGE_LIBRARY:
        case FUNCTION_TYPE_RAIL_SKEW_OBJECT_LIBRARY:
            sText = "数据";
            break;

        case FUNCTION_TYPE_STAKE_POINT:
            sText = "点放样";
            break;

        case FUNCTION_TYPE_STAKE_ADD_PEG:
        case FUNCTION_TYPE_RAIL_ROAD_POINT_ADD_PEG:
        case FUNCTION_TYPE_RAIL_ROAD_TRANSECT_ADD_PEG:
        case FUNCTION_TYPE_RAIL_ROAD_CROSS_SECTION_ADD_PEG:
        case FUNCTION_TYPE_RAIL_ASSIST_ROAD_ADD_PEG:
        case FUNCTION_TYPE_RAIL_SKEW_BRIDGE_ADD_PEG:
        case FUNCTION_TYPE_RAIL_SKEW_OBJECT_ADD_PEG:
        case FUNCTION_TYPE_RAIL_ROAD_TRANSECT_SETTING:
            sText = "加桩";
            break;

        case FUNCTION_TYPE_STAKE_POINT_PRE:
        case FUNCTION_TYPE_RAIL_ROAD_POINT_PRE:
        case FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_PRE:
            sText = "前一点";
            break;

        case FUNCTION_TYPE_STAKE_TOWER_PRE:
        case FUNCTION_TYPE_STAKE_ANGLE_BISECTOR_PRE:
            sText = "前塔基";
            break;

        case FUNCTION_TYPE_STAKE_LINE_PRE:
        case FUNCTION_TYPE_STAKE_TOWER_LINE_PRE:
        case FUNCTION_TYPE_RAIL_ASSIST_ROAD_PRE:
            sText = "前一条";
            break;

        case FUNCTION_TYPE_STAKE_POINT_NEXT:
        case FUNCTION_TYPE_STAKE_ROAD_CONICAL_SLOPE_NEXT:
        case FUNCTION_TYPE_RAIL_ROAD_POINT_NEXT:
            sText = "后一点";
            break;

        case FUNCTION_TYPE_STAKE_TOWER_NEXT:
        case FUNCTION_TYPE_STAKE_ANGLE_BISECTOR_NEXT:
            sText = "后塔基";
            break;

        case FUNCTION_TYPE_STAKE_LINE_NEXT:
        case FUNCTION_TYPE_STAKE_TOWER_LINE_NEXT:
        case FUNCTION_TYPE_RAIL_ASSIST_ROAD_NEXT:
            sText = "后一条";
            break;

        case FUNCTION_TYPE_STAKE_LINE_LEAST:
            sText = "最近线";
            break;

        case FUNCTION_TYPE_STAKE_LINE_LIBRARY:
            sText = "线库";
            break;

        case FUNCTION_TYPE_ROAD_LIBRARY:
            sText = "道路库";
            break;

        case FUNCTION_TYPE_ELECTRIC_POINT_LIBRARY:
            sText = "电力点";
            break;

        case FUNCTION_TYPE_TOWER_POINT_LIBRARY:
            sText = "塔基点";
            break;

        case FUNCTION_TYPE_ELECTRIC_LINE_LIBRARY:
            sText = "电力线";
            break;

        case FUNCTION_TYPE_ELECTRIC_TOWER_LIBRARY:
            sText = "塔基";
            break;

        case FUNCTION_TYPE_ELECTRIC_ANGLE_BISECTOR:
            sText = "平分线";
            break;

        case FUNCTION_TYPE_STAKE_ROAD_TARGET_LIBRARY:
        case FUNCTION_TYPE_STAKE_TARGET_INFO:
        // Road target library, target info, rail stake mode and rail point library share one short
        // text.
        case FUNCTION_TYPE_RAIL_ROAD_STAKE_MODE:
        case FUNCTION_TYPE_RAIL_ROAD_POINT_LIBRARY:
            sText = "目标";
            break;

        case FUNCTION_TYPE_STAKE_CURVE_LIBRARY:
        // Curve library and B-spline drawing share a literal, while the plain spline shares one
        // with polyline further down.
        case FUNCTION_TYPE_CAD_DRAW_B_SPLINE:
            sText = "曲线";
            break;

        case FUNCTION_TYPE_SURVEY_SETTING:
        // Survey setting and draw setting share one short text, matching their shared drawable.
        case FUNCTION_TYPE_CAD_DRAW_SETTING:
            sText = "设置";
            break;

        case FUNCTION_TYPE_POINT_SURVEY:
        case FUNCTION_TYPE_MAP_POINT_SURVEY:
            sText = "点测量";
            break;

        case FUNCTION_TYPE_CAD_POINT_SURVEY:
        // CAD point survey and TPS survey share one literal.
        case FUNCTION_TYPE_TPS_SURVEY:
            sText = "测量";
            break;

        case FUNCTION_TYPE_TEXT_POINT_SURVEY:
        // Coded-point survey and sketch text share one literal.
        case FUNCTION_TYPE_SKETCH_TEXT:
            sText = "文本";
            break;

        case FUNCTION_TYPE_CONTROL_POINT_SURVEY:
            sText = "控制点";
            break;

        case FUNCTION_TYPE_CONTINUUM_POINT_SURVEY:
        case FUNCTION_TYPE_TPS_CONTINUUM_SURVEY:
            sText = "连续点";
            break;

        case FUNCTION_TYPE_PPK_SURVEY:
            sText = "PPK";
            break;

        case FUNCTION_TYPE_PAUSE_LINE:
            sText = "暂停";
            break;

        case FUNCTION_TYPE_MARK_SURVEY:
            sText = "标记";
            break;

        case FUNCTION_TYPE_POINT_UNDO:
        // Point undo and sketch undo share one literal. Their full labels come from different
        // resources.
        case FUNCTION_TYPE_SKETCH_UNDO:
            sText = "撤消";
            break;

        case FUNCTION_TYPE_CODE_QUICK:
        case FUNCTION_TYPE_TEXT_CODE_QUICK:
            sText = "快速";
            break;

        case FUNCTION_TYPE_OFFSET_POINT_SURVEY:
            sText = "测偏点";
            break;

        case FUNCTION_TYPE_STAKE_ROAD_TRANSECT_PRE:
        case FUNCTION_TYPE_RAIL_ROAD_TRANSECT_PRE:
            sText = "前断面";
            break;

        case FUNCTION_TYPE_STAKE_ROAD_TRANSECT_NEXT:
        case FUNCTION_TYPE_RAIL_ROAD_TRANSECT_NEXT:
            sText = "后断面";
            break;

        case FUNCTION_TYPE_STAKE_ROAD_TRANSECT_LEAST:
            sText = "最近";
            break;

        case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_PRE:
        case FUNCTION_TYPE_RAIL_SKEW_BRIDGE_PRE:
        case FUNCTION_TYPE_RAIL_SKEW_OBJECT_PRE:
            sText = "前斜面";
            break;

        case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_NEXT:
        case FUNCTION_TYPE_RAIL_SKEW_BRIDGE_NEXT:
        case FUNCTION_TYPE_RAIL_SKEW_OBJECT_NEXT:
            sText = "后斜面";
            break;

        case FUNCTION_TYPE_STAKE_ROAD_MEASURE:
            sText = "尺量";
            break;

        case FUNCTION_TYPE_STAKE_POINT_LEAST:
        case FUNCTION_TYPE_BLOCK_POINT_LEAST:
            sText = "最近点";
            break;

        case FUNCTION_TYPE_STAKE_COMPASS:
            sText = "罗盘";
            break;

        case FUNCTION_TYPE_STAKE_CUSTOM_CROSS_SECTION_LIBRARY:
        case FUNCTION_TYPE_RAIL_ROAD_TRANSECT_LIST:
            sText = "断面库";
            break;

        case FUNCTION_TYPE_STAKE_ROAD_CROSS_SECTION_MAP:
        case FUNCTION_TYPE_STAKE_OBJECT_CROSS_SECTION_MAP:
        case FUNCTION_TYPE_RAIL_ROAD_SWITCH:
            sText = "截面图";
            break;

        case FUNCTION_TYPE_STAKE_ROAD_BRIDGE_SWITCH:
        case FUNCTION_TYPE_RAIL_SKEW_OBJECT_SWITCH:
            sText = "方式";
            break;

        case FUNCTION_TYPE_ELECTRON_BUBBLE:
            sText = "倾斜";
            break;

        case FUNCTION_TYPE_LASER_POWER:
        // The receiver laser and the TPS laser share a short text but use different state sources
        // in isActive.
        case FUNCTION_TYPE_TPS_LASER:
            sText = "激光";
            break;

        case FUNCTION_TYPE_INSTA_CAMERA:
        // The panorama camera and the laser-mode camera share one literal.
        case FUNCTION_TYPE_OPEN_CAMERA:
			sText = "相机";
			break;

        case FUNCTION_TYPE_GRID_LINE:
			sText = "网格";
			break;

        case FUNCTION_TYPE_SELECT_DISABLE:
        // Select disable, move lock and map navigation share one literal, although each is lit by
        // a different state in isActive.
        case FUNCTION_TYPE_MOVE_LOCK:
        case FUNCTION_TYPE_MAP_NAV:
			sText = "锁定";
			break;

        case FUNCTION_TYPE_TPS_CAMERA:
        // TPS camera and TPS remote view share one literal.
        case FUNCTION_TYPE_TPS_REMOTE_VIEW:
			sText = "辅助";
			break;

        case FUNCTION_TYPE_AR_STAKEOUT:
			sText = "AR";
			break;

        case FUNCTION_TYPE_DEVICE_STATIC_RECORD:
			sText = "静态";
			break;

        case FUNCTION_TYPE_TPS_SAVE_SURVEY_POINT:
            sText = "保存";
            break;

        case FUNCTION_TYPE_TPS_MEASURE_MODE:
            sText = "模式";
            break;

        case FUNCTION_TYPE_TPS_AIM_AUTO:
            sText = "瞄准";
            break;

        case FUNCTION_TYPE_TPS_SWITCH:
            sText = "另一面";
            break;

        case FUNCTION_TYPE_TPS_SET_ANGLE:
            sText = "置角";
            break;

        case FUNCTION_TYPE_TPS_BUBBLE:
            sText = "气泡";
            break;

        case FUNCTION_TYPE_TPS_PLUMMET:
            sText = "下对点";
            break;

        case FUNCTION_TYPE_TPS_CROSS:
            sText = "照明";
            break;

        case FUNCTION_TYPE_TPS_PILOT:
            sText = "导向光";
            break;

        case FUNCTION_TYPE_TPS_LCD_LIGHT:
            sText = "背向光";
            break;

        case FUNCTION_TYPE_TPS_ROTATE_ANGEL:
            sText = "转向";
            break;

        case FUNCTION_TYPE_TPS_MULTIPLE_SURVEY:
            sText = "多测回";
            break;

        case FUNCTION_TYPE_TPS_OFFSET_MONITORING:
            sText = "监测";
            break;

        case FUNCTION_TYPE_TPS_ANGLE_OFFSET:
            sText = "角度偏";
            break;

        case FUNCTION_TYPE_TPS_DISTANCE_OFFSET:
            sText = "距离偏";
            break;

        case FUNCTION_TYPE_TPS_PLANE_OFFSET:
            sText = "平面偏";
            break;

        case FUNCTION_TYPE_TPS_CYLINDER_OFFSET:
            sText = "圆柱偏";
            break;

        case FUNCTION_TYPE_TPS_REMOTE_HEIGHT:
            sText = "悬高";
            break;

        case FUNCTION_TYPE_POINT_STYLE:
            sText = "显示";
            break;

        case FUNCTION_TYPE_CAD_POINT_STYLE:
            sText = "符号";
            break;

        case FUNCTION_TYPE_STAKE_ROAD_MAP:
            sText = "预览";
            break;

        case FUNCTION_TYPE_STAKE_ROAD_CHECK:
            sText = "验算";
            break;

        case FUNCTION_TYPE_DEVICE_RESET:
            sText = "置定位";
            break;

        case FUNCTION_TYPE_RAIL_ASSIST_ROAD_LIBRARY:
        // The rail assist-road library and the assist-road shortcut share one literal.
        case FUNCTION_TYPE_SHORT_CUTS_RAIL_MODE_ASSIST_ROAD:
            sText = "纵断面";
            break;

        case FUNCTION_TYPE_RAIL_CODE_LIBRARY:
            sText = "邻近点";
            break;

        case FUNCTION_TYPE_SHORT_CUTS_RAIL_MODE_WAY:
            sText = "中心线";
            break;

        case FUNCTION_TYPE_SHORT_CUTS_RAIL_MODE_POINT:
            sText = "逐点";
            break;

        case FUNCTION_TYPE_SHORT_CUTS_RAIL_MODE_TRANSECT:
            sText = "测断面";
            break;

        case FUNCTION_TYPE_SHORT_CUTS_RAIL_MODE_SKEW_BRIDGE:
            sText = "斜断面";
            break;

        case FUNCTION_TYPE_SHORT_CUTS_RAIL_MODE_SKEW_OBJECT:
            sText = "相交物";
            break;

        case FUNCTION_TYPE_CAD_DRAW:
            sText = "测图";
            break;

        case FUNCTION_TYPE_CAD_DRAW_LINE:
            sText = "线段";
            break;

        case FUNCTION_TYPE_CAD_DRAW_POLYLINE:
        // Polyline and plain spline share a short text. The B-spline shares with the curve library
        // instead.
        case FUNCTION_TYPE_CAD_DRAW_SPLINE:
            sText = "多线段";
            break;

        case FUNCTION_TYPE_CAD_DRAW_ARC:
            sText = "弧";
            break;

        case FUNCTION_TYPE_CAD_DRAW_POLYGON:
            sText = "多边形";
            break;

        case FUNCTION_TYPE_DELETE:
            sText = "删除";
            break;

        case FUNCTION_TYPE_AVERAGE_TO_LAST_POINT:
            sText = "合并";
            break;

        case FUNCTION_TYPE_CAD_MULTI_SELECT:
            sText = "多选";
            break;

        case FUNCTION_TYPE_CAD_TOOLS:
            sText = "工具";
            break;

        case FUNCTION_TYPE_CAD_TOOL_SUB_RECT:
            sText = "子方形";
            break;

        case FUNCTION_TYPE_SKETCH_TAKE_PHOTO:
            sText = "拍照";
            break;

        case FUNCTION_TYPE_SKETCH_POINT_INTO:
            sText = "点信息";
            break;

        case FUNCTION_TYPE_SKETCH_DRAW:
            sText = "绘画";
            break;

        case FUNCTION_TYPE_SKETCH_ARROW:
            sText = "箭头";
            break;

        case FUNCTION_TYPE_SKETCH_ROTATE:
            sText = "旋转";
            break;

        case FUNCTION_TYPE_SKETCH_REDO:
            sText = "重做";
            break;

        case FUNCTION_TYPE_SKETCH_CLOSE:
        case FUNCTION_TYPE_CLOSE:
            sText = "结束";
            break;

        case FUNCTION_TYPE_START_PILE:
            // Same three pile buttons as the non-Chinese branch, here with literal texts instead
            // of resources.
            sText = "头桩";
            break;

        case FUNCTION_TYPE_MID_PILE:
            sText = "中间桩";
            break;

        case FUNCTION_TYPE_END_PILE:
            sText = "尾桩";
            break;

        case FUNCTION_TYPE_NEXT_ROW:
            sText = "下一排";
            break;

        case FUNCTION_TYPE_POINT_SEARCH:
            sText = "查找";
            break;

        case FUNCTION_TYPE_POINT_ADD:
            sText = "增加";
            break;

        case FUNCTION_TYPE_CAD_3D_VIEW:
            sText = "3D";
            break;

        case FUNCTION_TYPE_CAD_3D_TOP:
            sText = "顶部";
            break;

        case FUNCTION_TYPE_CAD_3D_BOTTOM:
            sText = "底部";
            break;

        case FUNCTION_TYPE_CAD_3D_LEFT:
            sText = "左";
            break;

        case FUNCTION_TYPE_CAD_3D_RIGHT:
            sText = "右";
            break;

        case FUNCTION_TYPE_CAD_3D_SW:
            // Same Latin text as getLabel for the diagonal views.
            sText = "SW";
            break;

        case FUNCTION_TYPE_CAD_3D_SE:
            sText = "SE";
            break;

        case FUNCTION_TYPE_CAD_3D_NE:
            sText = "NE";
            break;

        case FUNCTION_TYPE_CAD_3D_NW:
            sText = "NW";
            break;

        case FUNCTION_TYPE_CAD_3D_BOTTOM_BACK:
            sText = "底后";
            break;

        case FUNCTION_TYPE_CAD_3D_TOP_FRONT:
            sText = "前上";
            break;

        // Details gets a short text only in this Chinese branch. Other languages get an empty
        // string.
        case FUNCTION_TYPE_DETAILS:
            sText = "详情";
            break;

        default:
            break;
        }
        // Empty for Chinese-branch constants without a case.
        return sText;
    }

}
