/*
 * Maps Android layout resource ids to the data-binding classes built for them, so the data-binding
 * runtime can create a binding object for an inflated layout. getDataBinder turns a resource id
 * into a small case number through layoutIdToCode. It then checks the root view's tag against the
 * expected "layout/<name>_0" string before constructing the matching binding class. getLayoutId
 * runs the other way, from such a tag string back to a resource id, through InnerLayoutIdLookup.
 * The three tables (layoutIdToCode, the switch in getDataBinder and InnerLayoutIdLookup) list the
 * same 29 layouts and must stay in step, while collectDependencies names two further mappers for
 * layouts this class does not list.
 */
package co.valmera.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import edu.app.core.databinding.ActivityChangeLanguageBinding2;
import edu.app.core.databinding.ActivityLiveSessionBinding;
import edu.app.core.databinding.ActivityNewOnboardingBinding2;
import edu.app.core.databinding.ActivitySignupV2Binding;
import edu.app.core.databinding.ChatFragmentBinding;
import edu.app.core.databinding.DialogTitleDiscButtonBinding;
import edu.app.core.databinding.FragmentLoginPagerBinding;
import edu.app.core.databinding.GrowInstituteTooltipLayoutBinding;
import edu.app.core.databinding.ItemHeaderBundleLayoutBinding;
import edu.app.core.databinding.ItemInlineVideoBinding;
import edu.app.core.databinding.ItemLanguageBinding;
import edu.app.core.databinding.ItemMessageReceivedBinding;
import edu.app.core.databinding.ItemMessageSentBinding;
import edu.app.core.databinding.ItemPollOptionBinding;
import edu.app.core.databinding.ItemPollResultBinding;
import edu.app.core.databinding.ItemRaisedHandBinding;
import edu.app.core.databinding.ItemRecommendCourseBinding;
import edu.app.core.databinding.ItemSectionLayoutBinding;
import edu.app.core.databinding.LayoutBottomsheetAppSharabilityBinding;
import edu.app.core.databinding.LayoutBottomsheetUploadQuePaperBinding;
import edu.app.core.databinding.LivePollingLayoutBinding;
import edu.app.core.databinding.MessagePanelBinding;
import edu.app.core.databinding.RoomFragmentBinding;
import edu.app.core.databinding.RvChatLayoutBinding;
import edu.app.core.databinding.RvRoomLayoutBinding;
import edu.app.core.databinding.SessionMenuFragmentBinding;
import edu.app.core.databinding.SettingsFragmentBinding;
import edu.app.core.databinding.VideoBottomMenuLayoutNewBinding;
import edu.app.core.databinding.VideoTopMenuLayoutBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Maps a resource id to the case number used by the switch in getDataBinder. Numbers start at 1
   * because SparseIntArray.get returns 0 for a missing key, and 0 is read as not one of these
   * layouts. The capacity of 29 is sized for the 29 entries put in the static block.
   */
  public static final SparseIntArray layoutIdToCode = new SparseIntArray(29);

  static {
    // A layout added here needs a matching case and tag check in getDataBinder(). Otherwise its code falls
    // through and returns null.
    layoutIdToCode.put(co.valmera.stdy.R.layout.activity_change_langauge, 1);
    layoutIdToCode.put(co.valmera.stdy.R.layout.activity_live_session, 2);
    layoutIdToCode.put(co.valmera.stdy.R.layout.activity_new_onboarding, 3);
    layoutIdToCode.put(co.valmera.stdy.R.layout.activity_signup_v2, 4);
    layoutIdToCode.put(co.valmera.stdy.R.layout.chat_fragment, 5);
    layoutIdToCode.put(co.valmera.stdy.R.layout.dialog_title_disc_button, 6);
    layoutIdToCode.put(co.valmera.stdy.R.layout.fragment_login_pager, 7);
    layoutIdToCode.put(co.valmera.stdy.R.layout.grow_institute_tooltip_layout, 8);
    layoutIdToCode.put(co.valmera.stdy.R.layout.item_header_bundle_layout, 9);
    layoutIdToCode.put(co.valmera.stdy.R.layout.item_inline_video, 10);
    layoutIdToCode.put(co.valmera.stdy.R.layout.item_language, 11);
    layoutIdToCode.put(co.valmera.stdy.R.layout.item_message_received, 12);
    layoutIdToCode.put(co.valmera.stdy.R.layout.item_message_sent, 13);
    layoutIdToCode.put(co.valmera.stdy.R.layout.item_poll_option, 14);
    layoutIdToCode.put(co.valmera.stdy.R.layout.item_poll_result, 15);
    layoutIdToCode.put(co.valmera.stdy.R.layout.item_raised_hand, 16);
    layoutIdToCode.put(co.valmera.stdy.R.layout.item_recommend_course, 17);
    layoutIdToCode.put(co.valmera.stdy.R.layout.item_section_layout, 18);
    layoutIdToCode.put(co.valmera.stdy.R.layout.layout_bottomsheet_app_sharability, 19);
    layoutIdToCode.put(co.valmera.stdy.R.layout.layout_bottomsheet_upload_que_paper, 20);
    layoutIdToCode.put(co.valmera.stdy.R.layout.live_polling_layout, 21);
    layoutIdToCode.put(co.valmera.stdy.R.layout.message_panel, 22);
    layoutIdToCode.put(co.valmera.stdy.R.layout.room_fragment, 23);
    layoutIdToCode.put(co.valmera.stdy.R.layout.rv_chat_layout, 24);
    layoutIdToCode.put(co.valmera.stdy.R.layout.rv_room_layout, 25);
    layoutIdToCode.put(co.valmera.stdy.R.layout.session_menu_fragment, 26);
    layoutIdToCode.put(co.valmera.stdy.R.layout.settings_fragment, 27);
    layoutIdToCode.put(co.valmera.stdy.R.layout.video_bottom_menu_layout_new, 28);
    // Case numbers run from 1 to 29 with no gaps, so a new entry takes the next free number. If a
    // number were reused, two layouts would reach the same case, and its tag check would reject
    // one of them with an IllegalArgumentException.
    layoutIdToCode.put(co.valmera.stdy.R.layout.video_top_menu_layout, 29);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 2 fits the two mappers added below. The data-binding runtime also consults each
    // returned mapper, so layouts of the base-adapters library and of the com.draw.vj module
    // resolve through their own mappers. This class returns null for them.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.draw.vj.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // An id that was not put in the static block comes back as 0, the SparseIntArray default. That
    // skips the whole block and falls to the null return at the end.
    int localizedLayoutId = layoutIdToCode.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to be one of these layouts. An untagged root
      // view for such a layout stops here with a RuntimeException, not a null result.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case builds a fresh binding on the given view and component and keeps no reference to
      // it in this class. Every one of cases 1 to 29 either returns a binding or throws, so a
      // known layout never yields null here.
      switch(localizedLayoutId) {
        case  1: {
          // Each case accepts exactly one tag, the layout name wrapped as "layout/<name>_0".
          // Calling equals on the literal means a tag of another type simply fails the test
          // instead of throwing a ClassCastException.
          if ("layout/activity_change_langauge_0".equals(tag)) {
            return new ActivityChangeLanguageBinding2(bindingComponent, view);
          }
          // A known layout id paired with another layout's tag ends here. For example, a view
          // tagged "layout/item_language_0" passed with the activity_change_langauge id throws
          // this exception, and the message carries the received tag.
          throw new IllegalArgumentException("The tag for activity_change_langauge is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_live_session_0".equals(tag)) {
            return new ActivityLiveSessionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_live_session is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_new_onboarding_0".equals(tag)) {
            return new ActivityNewOnboardingBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_onboarding is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_signup_v2_0".equals(tag)) {
            return new ActivitySignupV2Binding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_signup_v2 is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/chat_fragment_0".equals(tag)) {
            return new ChatFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for chat_fragment is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/dialog_title_disc_button_0".equals(tag)) {
            return new DialogTitleDiscButtonBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dialog_title_disc_button is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/fragment_login_pager_0".equals(tag)) {
            return new FragmentLoginPagerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login_pager is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/grow_institute_tooltip_layout_0".equals(tag)) {
            return new GrowInstituteTooltipLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for grow_institute_tooltip_layout is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/item_header_bundle_layout_0".equals(tag)) {
            return new ItemHeaderBundleLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_header_bundle_layout is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/item_inline_video_0".equals(tag)) {
            return new ItemInlineVideoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_inline_video is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/item_language_0".equals(tag)) {
            return new ItemLanguageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_language is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/item_message_received_0".equals(tag)) {
            return new ItemMessageReceivedBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_message_received is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/item_message_sent_0".equals(tag)) {
            return new ItemMessageSentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_message_sent is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/item_poll_option_0".equals(tag)) {
            return new ItemPollOptionBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_poll_option is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/item_poll_result_0".equals(tag)) {
            return new ItemPollResultBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_poll_result is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/item_raised_hand_0".equals(tag)) {
            return new ItemRaisedHandBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_raised_hand is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/item_recommend_course_0".equals(tag)) {
            return new ItemRecommendCourseBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_recommend_course is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/item_section_layout_0".equals(tag)) {
            return new ItemSectionLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_section_layout is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/layout_bottomsheet_app_sharability_0".equals(tag)) {
            return new LayoutBottomsheetAppSharabilityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_bottomsheet_app_sharability is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/layout_bottomsheet_upload_que_paper_0".equals(tag)) {
            return new LayoutBottomsheetUploadQuePaperBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_bottomsheet_upload_que_paper is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/live_polling_layout_0".equals(tag)) {
            return new LivePollingLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for live_polling_layout is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/message_panel_0".equals(tag)) {
            return new MessagePanelBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for message_panel is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/room_fragment_0".equals(tag)) {
            return new RoomFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for room_fragment is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/rv_chat_layout_0".equals(tag)) {
            return new RvChatLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for rv_chat_layout is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/rv_room_layout_0".equals(tag)) {
            return new RvRoomLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for rv_room_layout is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/session_menu_fragment_0".equals(tag)) {
            return new SessionMenuFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for session_menu_fragment is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/settings_fragment_0".equals(tag)) {
            return new SettingsFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for settings_fragment is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/video_bottom_menu_layout_new_0".equals(tag)) {
            return new VideoBottomMenuLayoutNewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for video_bottom_menu_layout_new is invalid. Received: " + tag);
        }
        // Last case. Its number 29 is the highest code in layoutIdToCode, so a code above 29 could
        // only come from a table entry without a case, which would drop out of the switch to the
        // null return below.
        case  29: {
          if ("layout/video_top_menu_layout_0".equals(tag)) {
            return new VideoTopMenuLayoutBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for video_top_menu_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids this mapper does not list. Returning null rather than throwing lets the
    // runtime try the mappers from collectDependencies.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Array form, for a layout that inflates to several root views. A null or empty array has no
    // root to inspect and gives null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdToCode.get(layoutId);
    // For a known layout, only the first root's tag is checked, and a missing tag throws as in the
    // single-view form. No case builds a binding here, so every path through this method returns
    // null or throws.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  // The two abstract lookups of DataBinderMapper, as the data-binding generator writes them: the
  // root tag "layout/<name>_0" back to its layout id, and a BR id to its name (these layouts
  // declare no variables, so only "_all" is known).
  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, which is not a valid resource id. So
    // "layout/item_language_0" gives the item_language id, while "layout/item_language_1" gives 0.
    if (tag == null) {
      return 0;
    }
    // The null test keeps a miss from unboxing a null Integer, which would throw a
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for any id other than 0, so callers must accept a null name.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Holder class: its static block runs only when the class is first used, so this table is built
   * on the first convertBrIdToString call rather than with the outer class.
   */
  private static class InnerBrLookup {
    static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>(1);

    static {
      // Id 0 is the data-binding id "_all", which stands for every variable of a binding.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Also initialized lazily, on the first getLayoutId call. Its keys are the same tag strings the
   * switch in getDataBinder compares against, so a tag spelled differently in one place would map
   * back to an id that getDataBinder then rejects.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap rounds the requested 29 up to a table of 32 with a resize threshold of 24 at the
     * default 0.75 load factor, so the 25th of the 29 puts below doubles the table once.
     */
    static final java.util.HashMap<String, Integer> sKeys = new java.util.HashMap<String, Integer>(29);

    static {
      sKeys.put("layout/activity_change_langauge_0", co.valmera.stdy.R.layout.activity_change_langauge);
      sKeys.put("layout/activity_live_session_0", co.valmera.stdy.R.layout.activity_live_session);
      sKeys.put("layout/activity_new_onboarding_0", co.valmera.stdy.R.layout.activity_new_onboarding);
      sKeys.put("layout/activity_signup_v2_0", co.valmera.stdy.R.layout.activity_signup_v2);
      sKeys.put("layout/chat_fragment_0", co.valmera.stdy.R.layout.chat_fragment);
      sKeys.put("layout/dialog_title_disc_button_0", co.valmera.stdy.R.layout.dialog_title_disc_button);
      sKeys.put("layout/fragment_login_pager_0", co.valmera.stdy.R.layout.fragment_login_pager);
      sKeys.put("layout/grow_institute_tooltip_layout_0", co.valmera.stdy.R.layout.grow_institute_tooltip_layout);
      sKeys.put("layout/item_header_bundle_layout_0", co.valmera.stdy.R.layout.item_header_bundle_layout);
      sKeys.put("layout/item_inline_video_0", co.valmera.stdy.R.layout.item_inline_video);
      sKeys.put("layout/item_language_0", co.valmera.stdy.R.layout.item_language);
      sKeys.put("layout/item_message_received_0", co.valmera.stdy.R.layout.item_message_received);
      sKeys.put("layout/item_message_sent_0", co.valmera.stdy.R.layout.item_message_sent);
      sKeys.put("layout/item_poll_option_0", co.valmera.stdy.R.layout.item_poll_option);
      sKeys.put("layout/item_poll_result_0", co.valmera.stdy.R.layout.item_poll_result);
      sKeys.put("layout/item_raised_hand_0", co.valmera.stdy.R.layout.item_raised_hand);
      sKeys.put("layout/item_recommend_course_0", co.valmera.stdy.R.layout.item_recommend_course);
      sKeys.put("layout/item_section_layout_0", co.valmera.stdy.R.layout.item_section_layout);
      sKeys.put("layout/layout_bottomsheet_app_sharability_0", co.valmera.stdy.R.layout.layout_bottomsheet_app_sharability);
      sKeys.put("layout/layout_bottomsheet_upload_que_paper_0", co.valmera.stdy.R.layout.layout_bottomsheet_upload_que_paper);
      sKeys.put("layout/live_polling_layout_0", co.valmera.stdy.R.layout.live_polling_layout);
      sKeys.put("layout/message_panel_0", co.valmera.stdy.R.layout.message_panel);
      sKeys.put("layout/room_fragment_0", co.valmera.stdy.R.layout.room_fragment);
      sKeys.put("layout/rv_chat_layout_0", co.valmera.stdy.R.layout.rv_chat_layout);
      sKeys.put("layout/rv_room_layout_0", co.valmera.stdy.R.layout.rv_room_layout);
      sKeys.put("layout/session_menu_fragment_0", co.valmera.stdy.R.layout.session_menu_fragment);
      sKeys.put("layout/settings_fragment_0", co.valmera.stdy.R.layout.settings_fragment);
      sKeys.put("layout/video_bottom_menu_layout_new_0", co.valmera.stdy.R.layout.video_bottom_menu_layout_new);
      sKeys.put("layout/video_top_menu_layout_0", co.valmera.stdy.R.layout.video_top_menu_layout);
    }
  }
}
