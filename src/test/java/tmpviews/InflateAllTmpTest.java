package tmpviews;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InflateAllTmpTest {
    @Test
    public void inflate() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        StringBuilder bad = new StringBuilder();
        for (String n : new String[]{"activity_diary_share_grid_item","activity_diary_share_list_item","activity_friend_manage_list_item","activity_recycle_bin_grid_item","audio_record_dialog","audio_replace_success_dialog","custom_ar_poi_marker","custom_choose_dialog","custom_dialog","custom_login_dialog","custom_problem_dialog","custom_scene_poi_marker","custom_update_dialog","delete_dialog","dialog_date_picker","dialog_share","dialog_tip","diary_add","diary_editor_img_list","diary_editor_video","diary_list_item","diary_v2_share_view","gowhere_poi_list_item","gowhere_share_view","home_lottie","illustration_icon","illustration_list_bottom","illustration_list_center","illustration_list_top","join_kindergarten_dialog","list_item_timeaxis","list_item_timeaxis_lists","loading_dialog","login_problem_dialog","medal_img_list","popup_choose","popup_delete","popup_notification","popup_share","popup_share_window","preview_layout","recy_city","recy_map_poi","recyclerview_diary_photo_header","recyclerview_diary_photo_item","recyclerview_diary_year_header","recyclerview_poi_item","save_audio_record_dialog","scene_poi_list_item","score_share_view","seeworld_share_view","setting_problem_dialog","stu_album_item","stu_img_end","stu_recycle_list_img","stu_share_view","user_recycle_photo","user_recycle_photo_end","user_score_share_view","view_see_world","virtual_scene_poi_marker","virtual_share_view"}) {
            int id = a.getResources().getIdentifier(n, "layout", a.getPackageName());
            try { LayoutInflater.from(a).inflate(id, new FrameLayout(a), false); }
            catch (Throwable t) { bad.append(n).append(": ").append(t).append(" / ").append(t.getCause()).append("\n"); }
        }
        System.out.println("BAD LAYOUTS:\n" + bad);
    }
}
