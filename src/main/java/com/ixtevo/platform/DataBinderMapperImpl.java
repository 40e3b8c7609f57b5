/*
 * Resolves data binding classes for this module's own layouts and lists the other modules' mappers
 * to consult. Static blocks fill two tables: layoutIdMap turns an R.layout id into a local id from
 * 1 to 14, and PlatformLayoutIds turns a root view's tag string back into an R.layout id.
 * getDataBinder uses the local id to choose a switch case, then checks the view's tag before
 * building the matching BindingImpl. The tables, the LAYOUT_ constants and the switch cases must
 * be changed together, since each relies on the others.
 */
package com.ixtevo.platform;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ixtevo.platform.databinding.ActivityAboutBindingImpl;
import com.ixtevo.platform.databinding.ActivityCollectDetailBindingImpl;
import com.ixtevo.platform.databinding.ActivityCorrectDetailBindingImpl;
import com.ixtevo.platform.databinding.ActivityLoginBindingImpl;
import com.ixtevo.platform.databinding.ActivityMyCollectBindingImpl;
import com.ixtevo.platform.databinding.ActivityMyOrderBindingImpl;
import com.ixtevo.platform.databinding.ActivityQuestionDetailBindingImpl;
import com.ixtevo.platform.databinding.ActivitySetQuestionCorrectBindingImpl;
import com.ixtevo.platform.databinding.ActivitySingleQuestionCorrectBindingImpl;
import com.ixtevo.platform.databinding.ActivityStartupBindingImpl;
import com.ixtevo.platform.databinding.ActivityWebviewBindingImpl;
import com.ixtevo.platform.databinding.CanvasToolbarBindingImpl;
import com.ixtevo.platform.databinding.FragmentMineBindingImpl;
import com.ixtevo.platform.databinding.LayoutTitleBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can mean
   * "not one of this module's layouts"; the constants serve only as switch labels in
   * getDataBinder.
   */
  public static final int LAYOUT_ACTIVITYABOUT = 1;

  public static final int LAYOUT_ACTIVITYCOLLECTDETAIL = 2;

  public static final int LAYOUT_ACTIVITYCORRECTDETAIL = 3;

  public static final int LAYOUT_ACTIVITYLOGIN = 4;

  public static final int LAYOUT_ACTIVITYMYCOLLECT = 5;

  public static final int LAYOUT_ACTIVITYMYORDER = 6;

  public static final int LAYOUT_ACTIVITYQUESTIONDETAIL = 7;

  public static final int LAYOUT_ACTIVITYSETQUESTIONCORRECT = 8;

  public static final int LAYOUT_ACTIVITYSINGLEQUESTIONCORRECT = 9;

  public static final int LAYOUT_ACTIVITYSTARTUP = 10;

  public static final int LAYOUT_ACTIVITYWEBVIEW = 11;

  public static final int LAYOUT_CANVASTOOLBAR = 12;

  public static final int LAYOUT_FRAGMENTMINE = 13;

  public static final int LAYOUT_LAYOUTTITLE = 14;

  /**
   * Sized for the 14 entries added below; it is filled once when the class loads and is only read
   * afterwards in the code here.
   */
  public static final SparseIntArray layoutIdMap = new SparseIntArray(14);

  static {
    // Each put pairs a resource id with its local id; because the keys are distinct, the order of
    // the puts does not matter.
    layoutIdMap.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    layoutIdMap.put(R.layout.activity_collect_detail, LAYOUT_ACTIVITYCOLLECTDETAIL);
    layoutIdMap.put(R.layout.activity_correct_detail, LAYOUT_ACTIVITYCORRECTDETAIL);
    layoutIdMap.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    layoutIdMap.put(R.layout.activity_my_collect, LAYOUT_ACTIVITYMYCOLLECT);
    layoutIdMap.put(R.layout.activity_my_order, LAYOUT_ACTIVITYMYORDER);
    layoutIdMap.put(R.layout.activity_question_detail, LAYOUT_ACTIVITYQUESTIONDETAIL);
    layoutIdMap.put(R.layout.activity_set_question_correct, LAYOUT_ACTIVITYSETQUESTIONCORRECT);
    layoutIdMap.put(R.layout.activity_single_question_correct, LAYOUT_ACTIVITYSINGLEQUESTIONCORRECT);
    layoutIdMap.put(R.layout.activity_startup, LAYOUT_ACTIVITYSTARTUP);
    layoutIdMap.put(R.layout.activity_webview, LAYOUT_ACTIVITYWEBVIEW);
    layoutIdMap.put(R.layout.canvas_toolbar, LAYOUT_CANVASTOOLBAR);
    layoutIdMap.put(R.layout.fragment_mine, LAYOUT_FRAGMENTMINE);
    layoutIdMap.put(R.layout.layout_title, LAYOUT_LAYOUTTITLE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Layout ids from other modules are absent here, so they read as 0 and this mapper returns
    // null for them.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be matched to the expected name, so the method
      // fails at once rather than building a binding for the wrong view.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // For example, R.layout.activity_login maps to 4; case 4 accepts only the tag
      // layout/activity_login_0 and builds ActivityLoginBindingImpl, while any other tag throws an
      // IllegalArgumentException that includes the received value.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUT: {
          // equals is called on the literal, so a tag of another type, such as an Integer, simply
          // fails the match and reaches the throw.
          if ("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOLLECTDETAIL: {
          if ("layout/activity_collect_detail_0".equals(tag)) {
            return new ActivityCollectDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_collect_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCORRECTDETAIL: {
          if ("layout/activity_correct_detail_0".equals(tag)) {
            return new ActivityCorrectDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_correct_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYCOLLECT: {
          if ("layout/activity_my_collect_0".equals(tag)) {
            return new ActivityMyCollectBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_collect is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMYORDER: {
          if ("layout/activity_my_order_0".equals(tag)) {
            return new ActivityMyOrderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_my_order is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYQUESTIONDETAIL: {
          if ("layout/activity_question_detail_0".equals(tag)) {
            return new ActivityQuestionDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_question_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETQUESTIONCORRECT: {
          if ("layout/activity_set_question_correct_0".equals(tag)) {
            return new ActivitySetQuestionCorrectBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_set_question_correct is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSINGLEQUESTIONCORRECT: {
          if ("layout/activity_single_question_correct_0".equals(tag)) {
            return new ActivitySingleQuestionCorrectBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_single_question_correct is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSTARTUP: {
          if ("layout/activity_startup_0".equals(tag)) {
            return new ActivityStartupBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_startup is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_webview_0".equals(tag)) {
            return new ActivityWebviewBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_CANVASTOOLBAR: {
          if ("layout/canvas_toolbar_0".equals(tag)) {
            return new CanvasToolbarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for canvas_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMINE: {
          if ("layout/fragment_mine_0".equals(tag)) {
            return new FragmentMineBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTITLE: {
          if ("layout/layout_title_0".equals(tag)) {
            return new LayoutTitleBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for layout_title is invalid. Received: " + tag);
        }
        // Not reached with the current tables, since every value in layoutIdMap has a case; a
        // value added to the map without a case would return null here.
        default:
        {
          return null;
        }
      }
    }
    return null;
  }


  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read, so no index error can occur.
    if(views == null || views.length == 0) {
    return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout only the first view's tag must be non-null; this overload builds no
      // binding and returns null whenever it does not throw.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same "not found" value that layoutIdMap uses.
    if (tag == null) {
      return 0;
    }
    // The reverse of the tag check in getDataBinder: layout/activity_about_0 gives
    // R.layout.activity_about, and any unlisted tag gives 0.
    final Integer tmpVal = PlatformLayoutIds.layoutIdByName.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is registered, so any other id returns null.
    return PlatformBrIds.brIdNames.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 11 matches the eleven mappers added. They include the lib.ui and account mappers,
    // whose own dependency lists name mappers that also appear here.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(11);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.ixtevo.architecture.DataBinderMapperImpl());
    result.add(new com.ixtevo.lib.core.DataBinderMapperImpl());
    result.add(new com.ixtevo.lib.network.DataBinderMapperImpl());
    result.add(new com.ixtevo.lib.ui.DataBinderMapperImpl());
    result.add(new com.ixtevo.module.account.impl.DataBinderMapperImpl());
    result.add(new com.kunminx.architecture.DataBinderMapperImpl());
    result.add(new com.kunminx.binding_recyclerview.DataBinderMapperImpl());
    result.add(new com.kunminx.binding_state.DataBinderMapperImpl());
    result.add(new com.kunminx.strictdatabinding.DataBinderMapperImpl());
    return result;
  }

  public static class PlatformBrIds {
    public static final SparseArray<String> brIdNames = new SparseArray<String>(1);
    static {
      // Id 0 is named _all; no other property names are registered.
      brIdNames.put(0, "_all");
    }
  }

  public static class PlatformLayoutIds {
    /**
     * Holds the same 14 layouts as layoutIdMap, keyed by the exact tag strings that getDataBinder
     * compares. A layout added to only one of the two tables would resolve by id but not by tag,
     * or the reverse.
     */
    public static final HashMap<String, Integer> layoutIdByName = new HashMap<String, Integer>(14);
    static {
      layoutIdByName.put("layout/activity_about_0", R.layout.activity_about);
      layoutIdByName.put("layout/activity_collect_detail_0", R.layout.activity_collect_detail);
      layoutIdByName.put("layout/activity_correct_detail_0", R.layout.activity_correct_detail);
      layoutIdByName.put("layout/activity_login_0", R.layout.activity_login);
      layoutIdByName.put("layout/activity_my_collect_0", R.layout.activity_my_collect);
      layoutIdByName.put("layout/activity_my_order_0", R.layout.activity_my_order);
      layoutIdByName.put("layout/activity_question_detail_0", R.layout.activity_question_detail);
      layoutIdByName.put("layout/activity_set_question_correct_0", R.layout.activity_set_question_correct);
      layoutIdByName.put("layout/activity_single_question_correct_0", R.layout.activity_single_question_correct);
      layoutIdByName.put("layout/activity_startup_0", R.layout.activity_startup);
      layoutIdByName.put("layout/activity_webview_0", R.layout.activity_webview);
      layoutIdByName.put("layout/canvas_toolbar_0", R.layout.canvas_toolbar);
      layoutIdByName.put("layout/fragment_mine_0", R.layout.fragment_mine);
      layoutIdByName.put("layout/layout_title_0", R.layout.layout_title);
    }
  }
}
