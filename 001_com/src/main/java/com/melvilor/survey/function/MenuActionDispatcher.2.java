/*
 * Shows the survey screen's menu dialogs and passes the user's choice on. Each private method
 * reads the current value from a settings singleton such as SystemConfig, PointStyleSettings or
 * RailwayStakeoutManager, and uses it to preselect an item. On selection it writes the new value
 * back and may drive the MxCAD engine or open another activity. It then tells the optional
 * SurveyMenuListener which refresh it needs as a MenuEventType. The listener field is the only
 * state the dialogs share, and every notification checks it for null first.
 */
package com.melvilor.survey.function;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.LandaRex.McGeMatrix3d;
import com.LandaRex.MxFunction;
import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CustomInputActivity;
import com.melvilor.base.widget.CommonDialog;
import com.melvilor.base.widget.ConfirmDialog;
import com.melvilor.cad.mxcad.MxCadCommandType;
import com.melvilor.cad.mxcad.MxCadDrawPanelView;
import com.melvilor.cad.mxcad.MxCadProjector;
import com.melvilor.cad.symbol.PointStyleView;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.layer.NetworkMapType;
import com.melvilor.layer.NetworkServerConfigActivity;
import com.melvilor.lineroadlib.RoadStakeType;
import com.melvilor.project.settings.PointStyleSettings;
import com.melvilor.project.setting.StakeoutSettings;
import com.melvilor.setting.correct.NetworkMapCorrectCalculateActivity;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.DrawPanelView;
import com.melvilor.survey.railway.RailwayAssistRoadListActivity;
import com.melvilor.survey.railway.RailwaySkewObjectLibraryManageActivity;
import com.melvilor.survey.railway.RailwayStakeObjectNodeListActivity;
import com.melvilor.survey.railway.RailwayStakeoutManager;
import com.melvilor.survey.railway.RailwayStakeoutTransectSettingActivity;

import cad.export.model.EntityType;

import java.util.ArrayList;

/**
 * All dialogs are built on AppUtils.context, so that context must be able to host dialogs whenever
 * any of these methods runs.
 */
public class MenuActionDispatcher {

    /** 单例实例 */
    private static MenuActionDispatcher instance;

    /** 监听器 */
    private SurveyMenuListener listener = null;

    private boolean enabled = true;

    private long lastActionTime = 0;

    /**
     * 菜单事件监听器接口
     */
    public interface SurveyMenuListener {
        /**
         * 菜单操作触发的事件
         * @param eventType 事件类型
         */
        void onMenuEvent(MenuEventType eventType);

        void onDataReceived(EntityType emDataType);

        /**
         * 获取当前功能类型
         */
        FunctionType getFunctionType();

        /**
         * 设置功能类型
         * @param type 功能类型
         */
        void setFunctionType(FunctionType type);

        void onAngleSet(double angle, String activityId);

        boolean isActive();

        void hideDialog(EntityType dialogType);

        /**
         * 获取绘图面板
         */
        DrawPanelView getDrawPanel();

        /**
         * The network map dialog calls this before it sends EVENT_TYPE_REFRESH_MENU, so the panel
         * is reset before the menu redraws.
         */
        void onPanelReset();
    }

    /**
     * 菜单事件类型
     */
    public enum MenuEventType {
        /**
         * The int constructor sets the shared counter to value + 1, so the counter is 0 once this
         * constant is built.
         */
        EVENT_TYPE_NULL(-1),
        /**
         * Each no-argument constant bumps the counter by one. ZOOM_ALL leaves it at 1, MX_ZOOM_ALL
         * at 2, and so on, up to 9 after REFRESH_NAME_CODE.
         */
        EVENT_TYPE_ZOOM_ALL,
        EVENT_TYPE_MX_ZOOM_ALL,
        EVENT_TYPE_MOVE_TO_CENTER,
        EVENT_TYPE_REFRESH_MAP,
        EVENT_TYPE_REFRESH_MENU,
        EVENT_TYPE_REFRESH_DISPLAY,
        EVENT_TYPE_REDRAW_MAP,
        EVENT_TYPE_REFRESH_ANTENNA,
        EVENT_TYPE_REFRESH_NAME_CODE;

        /**
         * Enum constants are built in declaration order, so the counter always follows the
         * constants as they are listed; reordering them changes the values it passes through.
         */
        MenuEventType() {
            Counter.next++;
        }

        MenuEventType(int value) {
            Counter.next = value + 1;
        }

        /** 下一个枚举值的计数器 */
        private static class Counter {
            /**
             * Sits in a nested class because an enum constructor may not touch the enum's own
             * static fields; the nested class's static field is free to use during construction.
             */
            private static int next;
        }
    }

    /**
     * 提示重新定位接收机
     */
    private void confirmRepositionReceivers() {
        // Reuses the shared prompt strings; only the message resource sets this dialog apart.
        ConfirmDialog confirmDialog = new ConfirmDialog(AppUtils.context,
                R.string.string_prompt,
                R.string.string_prompt_message_receiver_to_reposition,
                R.string.button_ok, R.string.button_cancel);
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(View view, DialogInterface dialog, int which) {
                // Confirm resends whatever CommandManager currently holds. If the list is null or
                // empty, nothing is sent.
                ArrayList<CommandItem> commandList = CommandManager.getInstance().getCommandList();
                if (commandList != null && commandList.size() > 0) {
                    // The commands are queued first, then sendPending pushes them out; that order
                    // matters, since a flush before queuing would send nothing new.
                    CommandSender2.getInstance().sendCommands(commandList);
                    CommandSender2.getInstance().sendPending();
                }
            }

            @Override
            public void onCancel(View view, DialogInterface dialog, int which) {
                // 取消操作
            }
        });
        confirmDialog.show();
    }

    /**
     * 显示背景颜色选择对话框
     *
     * @param bCadBackgroundColor 是否为 MxCAD 背景颜色
     */
    private void showBgColorDialog(boolean bCadBackgroundColor) {
        // The list order white, gray, black fixes indices 0, 1 and 2. The two switches below and
        // the selection handler must keep to this order.
        ArrayList<String> itemList = new ArrayList<>();
        itemList.add(AppUtils.getString(R.string.string_color_white));
        itemList.add(AppUtils.getString(R.string.string_color_gray));
        itemList.add(AppUtils.getString(R.string.string_color_black));

        int currentColor;
        SystemConfig systemConfig = SystemConfig.getInstance();
        // The flag picks which stored setting is shown and changed: the MxCAD background or the
        // normal draw panel background.
        if (bCadBackgroundColor) {
            currentColor = systemConfig.getMxCadBackgroundColor();
        } else {
            currentColor = systemConfig.getBackgroundColor();
        }

        CustomInputActivity.SelectionDialogBuilder builder =
                new CustomInputActivity.SelectionDialogBuilder(AppUtils.context);
        builder.setTitle(AppUtils.getString(R.string.string_draw_bg_color));
        builder.setStyle(2);
        builder.setItems(itemList);

        int selectedIndex = 0;
        // Any stored color other than the three known values falls through to index 0, so an
        // unknown color is shown as white.
        switch (currentColor) {
            case -16777216: // Black
                selectedIndex = 2;
                break;
            case -7829368: // Gray
                selectedIndex = 1;
                break;
            case -1: // White
            default:
                selectedIndex = 0;
                break;
        }
        builder.setSelectedIndex(selectedIndex);
        builder.setListener(new CustomInputActivity.SelectionListener() {
            @Override
            public void onSelected(String text, int selectedIndex) {
                if (bCadBackgroundColor) {
                    SystemConfig systemConfig = SystemConfig.getInstance();
                    switch (selectedIndex) {
                        case 0:
                            systemConfig.setMxCadBackgroundColor(-1); // White
                            break;
                        case 1:
                            systemConfig.setMxCadBackgroundColor(-7829368); // Gray
                            break;
                        // Index 2, and any index other than 0 or 1, saves black.
                        default:
                            systemConfig.setMxCadBackgroundColor(-16777216); // Black
                            break;
                    }
                    // The new color is pushed to the engine only while CAD is active. Otherwise it
                    // is only stored.
                    if (MxCadProjector.cadActive) {
                        int color = SystemConfig.getInstance().getMxCadBackgroundColor();
                        // Splits the packed int into red, green and blue bytes. For gray, -7829368
                        // is 0xFF888888, which gives 136, 136, 136; white (-1) gives 255, 255,
                        // 255.
                        MxFunction.setViewColor(
                                (color >> 16) & 0xFF,
                                (color >> 8) & 0xFF,
                                (color >> 0) & 0xFF);
                        // A regen is needed so the drawing is repainted on the new view color.
                        MxFunction.doCommand(MxCadCommandType.COMMAND_TYPE_CAD_REGEN_EX.getCommandName());
                    }
                } else {
                    SystemConfig systemConfig = SystemConfig.getInstance();
                    switch (selectedIndex) {
                        case 0:
                            systemConfig.setBackgroundColor(-1); // White
                            break;
                        case 1:
                            systemConfig.setBackgroundColor(-7829368); // Gray
                            break;
                        default:
                            systemConfig.setBackgroundColor(-16777216); // Black
                            break;
                    }
                }
                // Both branches end here, so the draw panel is redrawn whichever background was
                // changed.
                if (listener != null) {
                    listener.onMenuEvent(MenuEventType.EVENT_TYPE_REDRAW_MAP);
                }
            }
        });
        builder.show();
    }

    /**
     * 显示坐标类型选择对话框（WCS/UCS）
     */
    private void showCoordinateTypeDialog() {
        ArrayList<String> typeList = new ArrayList<>();
        typeList.add(AppUtils.getString(R.string.string_wcs));
        // UCS is offered only when MxCadProjector holds a UCS matrix; otherwise the list has WCS
        // alone.
        if (MxCadProjector.ucsMatrix != null) {
            typeList.add(AppUtils.getString(R.string.string_ucs));
        }

        CustomInputActivity.SelectionDialogBuilder builder =
                new CustomInputActivity.SelectionDialogBuilder(AppUtils.context);
        builder.setTitle(AppUtils.getString(R.string.string_coordinate_type));
        builder.setStyle(2);
        builder.setItems(typeList);
        // The preselected row follows MxCadProjector.ucsEnabled, not which row was picked last
        // time.
        builder.setSelectedIndex(MxCadProjector.ucsEnabled ? 1 : 0);
        builder.setListener(new CustomInputActivity.SelectionListener() {
            @Override
            public void onSelected(String text, int selectedIndex) {
                // Index 1 applies the stored UCS matrix. Any other index sets a newly constructed
                // McGeMatrix3d, replacing whatever UCS the engine had.
                if (selectedIndex == 1) {
                    MxFunction.setUcsMatrix(MxCadProjector.ucsMatrix);
                } else {
                    MxFunction.setUcsMatrix(new McGeMatrix3d());
                }
                ((MxCadDrawPanelView) getDrawPanel()).refreshView();
                // Only a menu refresh is requested here, since the view itself was already
                // refreshed through the draw panel cast to MxCadDrawPanelView, which therefore
                // must be that type.
                if (listener != null) {
                    listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_MENU);
                }
            }
        });
        builder.show();
    }

    /**
     * 显示点样式选择对话框
     *
     * @param bCadBackgroundColor 是否应用于 CAD
     */
    private void showPointStyleDialog(boolean bCadBackgroundColor) {
        LayoutInflater inflater = LayoutInflater.from(AppUtils.context);
        // Inflated with a null parent, so the layout params are supplied by addContentView just
        // below.
        View layout = inflater.inflate(R.layout.layout_point_style_select, null);
        final CommonDialog commonDialog = new CommonDialog(AppUtils.context, R.style.CommonDialog);
        commonDialog.addContentView(layout,
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        // Cancelling (back key or outside tap) dismisses this dialog and every open ConfirmDialog,
        // the same cleanup a click does.
        commonDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
                ConfirmDialog.dismissAll();
            }
        });

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a click on a PointStyleView changes the style. Any other click just closes
                // the dialogs.
                if (view instanceof PointStyleView) {
                    PointStyleView pointStyleView = (PointStyleView) view;
                    PointStyleSettings.getInstance().setPointStyle(pointStyleView.getPointStyle());
                    // The style is saved at once, before the CAD update and redraw, so those read
                    // the new setting.
                    PointStyleSettings.getInstance().save();
                    // PDMODE is set in the engine only when the flag is true and CAD is active,
                    // followed by a regen so existing points are redrawn.
                    if (bCadBackgroundColor && MxCadProjector.cadActive) {
                        MxFunction.setSysVarLong("PDMODE", PointStyleSettings.getInstance().getPointDisplayMode());
                        MxFunction.doCommand(MxCadCommandType.COMMAND_TYPE_CAD_REGEN_EX.getCommandName());
                    }
                    if (listener != null) {
                        listener.onMenuEvent(MenuEventType.EVENT_TYPE_REDRAW_MAP);
                    }
                }
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
                ConfirmDialog.dismissAll();
            }
        };

        // One variable is reused for all seven views with the same pattern: style index, selected
        // if it matches the saved index, shared click listener.
        PointStyleView pointStyleView;

        pointStyleView = (PointStyleView) layout.findViewById(R.id.pointStyleView0);
        pointStyleView.setStyle(0, true);
        pointStyleView.setSelected(PointStyleSettings.getInstance().getPointStyleIndex() == 0);
        pointStyleView.setOnClickListener(onClickListener);

        pointStyleView = (PointStyleView) layout.findViewById(R.id.pointStyleView1);
        // View 1 is configured like the others but hidden, so style 1 can be shown as selected yet
        // cannot be picked here.
        pointStyleView.setVisibility(View.GONE);
        pointStyleView.setStyle(1, true);
        pointStyleView.setSelected(PointStyleSettings.getInstance().getPointStyleIndex() == 1);
        pointStyleView.setOnClickListener(onClickListener);

        pointStyleView = (PointStyleView) layout.findViewById(R.id.pointStyleView2);
        pointStyleView.setStyle(2, true);
        pointStyleView.setSelected(PointStyleSettings.getInstance().getPointStyleIndex() == 2);
        pointStyleView.setOnClickListener(onClickListener);

        pointStyleView = (PointStyleView) layout.findViewById(R.id.pointStyleView3);
        pointStyleView.setStyle(3, true);
        pointStyleView.setSelected(PointStyleSettings.getInstance().getPointStyleIndex() == 3);
        pointStyleView.setOnClickListener(onClickListener);

        pointStyleView = (PointStyleView) layout.findViewById(R.id.pointStyleView4);
        pointStyleView.setStyle(4, true);
        pointStyleView.setSelected(PointStyleSettings.getInstance().getPointStyleIndex() == 4);
        pointStyleView.setOnClickListener(onClickListener);

        pointStyleView = (PointStyleView) layout.findViewById(R.id.pointStyleView5);
        pointStyleView.setStyle(5, true);
        pointStyleView.setSelected(PointStyleSettings.getInstance().getPointStyleIndex() == 5);
        pointStyleView.setOnClickListener(onClickListener);

        pointStyleView = (PointStyleView) layout.findViewById(R.id.pointStyleView6);
        pointStyleView.setStyle(6, true);
        pointStyleView.setSelected(PointStyleSettings.getInstance().getPointStyleIndex() == 6);
        pointStyleView.setOnClickListener(onClickListener);

        // The dialog is shown only after every view is wired, so no click can arrive before its
        // listener is set.
        commonDialog.show();
    }

    /**
     * 显示底图选择对话框
     */
    private void showNetworkMapDialog() {
        // The display names are built in the same order as mapTypeList, so a selected index maps
        // straight back to its NetworkMapType.
        ArrayList<NetworkMapType> mapTypeList = NetworkMapType.getSelectableTypes();
        ArrayList<String> itemList = new ArrayList<>();
        for (int i = 0; i < mapTypeList.size(); ++i) {
            itemList.add(mapTypeList.get(i).getDisplayName());
        }

        // indexOf returns -1 when the saved map type is not among the selectable types, and that
        // -1 goes straight to setSelectedIndex.
        int selectedIndex = mapTypeList.indexOf(SystemConfig.getInstance().getNetworkMapType());

        CustomInputActivity.SelectionListener selectionListener =
                new CustomInputActivity.SelectionListener() {
                    @Override
                    public void onSelected(String text, int selectedIndex) {
                        // Two entries are actions, not map types. They open a settings screen and
                        // leave the saved map type unchanged.
                        if (mapTypeList.get(selectedIndex) == NetworkMapType.NETWORK_MAP_MAP_SETTING) {
                            // Map setting
                            Intent intent = new Intent();
                            intent.putExtra("ReturnToSurveyMain", true);
                            // Clears the shared correction data before the screen opens, so it
                            // starts from an empty state.
                            NetworkMapCorrectCalculateActivity.correctData.reset();
                            intent.setClass(AppUtils.context, NetworkMapCorrectCalculateActivity.class);
                            // The request code is the FunctionType code, so the result can be
                            // matched to the map display or WMS/WFS flow.
                            AppUtils.startActivityForResult(intent,
                                    FunctionType.FUNCTION_TYPE_NETWORK_MAP_DISPLAY.getCode());
                        } else if (mapTypeList.get(selectedIndex) == NetworkMapType.NETWORK_MAP_WMS_WFS_SETTING) {
                            AppUtils.startActivityForResult(
                                    new Intent(AppUtils.context, NetworkServerConfigActivity.class),
                                    FunctionType.FUNCTION_TYPE_WMS_WFS_MAP.getCode());
                        } else {
                            // Saved through saveConfig right away, then the panel is reset and the
                            // menu refreshed, in that order.
                            SystemConfig.getInstance().setNetworkMapType(mapTypeList.get(selectedIndex));
                            SystemConfig.getInstance().saveConfig();
                            if (listener != null) {
                                listener.onPanelReset();
                                listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_MENU);
                            }
                        }
                    }
                };

        CustomInputActivity.SelectionDialogBuilder builder =
                new CustomInputActivity.SelectionDialogBuilder(AppUtils.context);
        builder.setTitle(AppUtils.getString(R.string.string_display_network_map));
        builder.setStyle(2);
        builder.setItems(itemList);
        builder.setSelectedIndex(selectedIndex);
        builder.setListener(selectionListener);
        builder.show();
    }

    /**
     * 显示放样模式选择对话框（点/线/断面等）
     */
    private void showStakeoutModeDialog() {
        // stakeTypeList and itemList are filled in pairs, so row i of the dialog always stands for
        // stakeTypeList.get(i); new modes must be added to both together.
        final ArrayList<RoadStakeType> stakeTypeList = new ArrayList<>();
        ArrayList<String> itemList = new ArrayList<>();
        itemList.add(AppUtils.getString(R.string.main_menu_survey_road_stakeout_point));
        stakeTypeList.add(RoadStakeType.ROAD_STAKE_TYPE_POINT);
        itemList.add(AppUtils.getString(R.string.main_menu_survey_road_stakeout_line));
        stakeTypeList.add(RoadStakeType.ROAD_STAKE_TYPE_WAY);
        itemList.add(AppUtils.getString(R.string.main_menu_survey_road_stakeout_cross_section));
        stakeTypeList.add(RoadStakeType.ROAD_STAKE_TYPE_TRANSECT);
        itemList.add(AppUtils.getString(R.string.string_road_stakeout_skew_bridge));
        stakeTypeList.add(RoadStakeType.ROAD_STAKE_TYPE_SKEW_BRIDGE);
        itemList.add(AppUtils.getString(R.string.string_road_stakeout_assist_road));
        stakeTypeList.add(RoadStakeType.ROAD_STAKE_TYPE_ASSIST_ROAD);
        itemList.add(AppUtils.getString(R.string.string_road_stakeout_skew_object));
        stakeTypeList.add(RoadStakeType.ROAD_STAKE_TYPE_SKEW_OJBECT);

        // The preselected row is the manager's current stake type, or -1 if that type is not in
        // the list.
        int selectedIndex = stakeTypeList.indexOf(
                RailwayStakeoutManager.getInstance().getStakeType());

        CustomInputActivity.SelectionListener selectionListener =
                new CustomInputActivity.SelectionListener() {
                    @Override
                    public void onSelected(String text, int selectedIndex) {
                        // Menu and display refresh only when setStakeType returns true; a false
                        // result still runs the steps below.
                        if (RailwayStakeoutManager.getInstance().setStakeType(
                                stakeTypeList.get(selectedIndex))) {
                            if (listener != null) {
                                listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_MENU);
                                listener.onMenuEvent(MenuEventType.EVENT_TYPE_REFRESH_DISPLAY);
                            }
                        }

                        // Whatever the setStakeType result, the stakeout limit is set to
                        // 10000000000.0 and the mode to 0 on every pick.
                        StakeoutSettings.getInstance().setStakeoutLimit(10000000000.0);
                        StakeoutSettings.getInstance().setStakeoutMode(0);

                        // Point, transect, assist road and skew object each open a follow-up
                        // screen. Line (WAY) and skew bridge fall to default and open nothing.
                        switch (stakeTypeList.get(selectedIndex)) {
                            case ROAD_STAKE_TYPE_POINT:
                                AppUtils.startActivity(
                                        new Intent(AppUtils.context, RailwayStakeObjectNodeListActivity.class));
                                break;

                            case ROAD_STAKE_TYPE_TRANSECT:
                                AppUtils.startActivity(
                                        new Intent(AppUtils.context, RailwayStakeoutTransectSettingActivity.class));
                                break;

                            case ROAD_STAKE_TYPE_ASSIST_ROAD:
                                AppUtils.startActivity(
                                        new Intent(AppUtils.context, RailwayAssistRoadListActivity.class));
                                break;

                            case ROAD_STAKE_TYPE_SKEW_OJBECT:
                                AppUtils.startActivity(
                                        new Intent(AppUtils.context, RailwaySkewObjectLibraryManageActivity.class));
                                break;

                            default:
                                break;
                        }
                    }
                };

        // Same builder setup as the other selection dialogs: style 2, items, preselection,
        // listener, then show.
        CustomInputActivity.SelectionDialogBuilder builder =
                new CustomInputActivity.SelectionDialogBuilder(AppUtils.context);
        builder.setTitle(AppUtils.getString(R.string.string_stakeout_mode));
        builder.setStyle(2);
        builder.setItems(itemList);
        builder.setSelectedIndex(selectedIndex);
        builder.setListener(selectionListener);
        builder.show();
    }

}
