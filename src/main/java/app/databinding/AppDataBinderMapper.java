/*
 * Maps the app's eleven layout resources to their binding classes, so the data-binding library can
 * build a binding from an inflated root view. INTERNAL_LAYOUT_ID_LOOKUP turns an R.layout id into
 * a local number from 1 to 11. getDataBinder switches on that number and checks the root view's
 * tag against the expected "layout/<name>_0" string before it constructs the matching binding.
 * getLayoutId maps the other way, from a tag to a resource id, and convertBrIdToString names
 * variable ids. collectDependencies contributes the mapper of the androidx baseAdapters library.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.layout.ActivityAboutImpl;
import app.databinding.layout.ActivityConnReportImpl;
import app.databinding.layout.ActivityConnectFailedImpl;
import app.databinding.layout.ActivityFaqImpl;
import app.databinding.layout.ActivityIpInfoImpl;
import app.databinding.layout.ConnectLayoutBinding;
import app.databinding.layout.ServerListBinding;
import app.databinding.layout.PanelBinding;
import app.databinding.layout.ListBinding;
import app.databinding.layout.ExpandableListBinding;
import app.databinding.layout.SplashBinding;

import com.valtavo.unblock.proxy.R;

import java.util.ArrayList;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key. The "> 0"
   * test in getDataBinder relies on 0 meaning "not a layout of this mapper", so no constant may be
   * 0.
   */
  private static final int LAYOUT_ACTIVITYABOUT = 1;

  private static final int LAYOUT_ACTIVITYCONNREPORT = 2;

  private static final int LAYOUT_ACTIVITYCONNECTFAILED = 3;

  private static final int LAYOUT_ACTIVITYFAQ = 4;

  private static final int LAYOUT_ACTIVITYIPINFO = 5;

  private static final int LAYOUT_ACTIVITYMAIN = 6;

  private static final int LAYOUT_ACTIVITYMENU = 7;

  private static final int LAYOUT_ACTIVITYPRIVACY = 8;

  private static final int LAYOUT_ACTIVITYPROXYAPPS = 9;

  private static final int LAYOUT_ACTIVITYSERVER = 10;

  private static final int LAYOUT_ACTIVITYSPLASH = 11;

  /**
   * Sized for the eleven entries put below. Keys are R.layout ids and values are the local numbers
   * above, and each local number is used once.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_conn_report, LAYOUT_ACTIVITYCONNREPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_connect_failed, LAYOUT_ACTIVITYCONNECTFAILED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_faq, LAYOUT_ACTIVITYFAQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ip_info, LAYOUT_ACTIVITYIPINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_menu, LAYOUT_ACTIVITYMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_privacy, LAYOUT_ACTIVITYPRIVACY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_proxy_apps, LAYOUT_ACTIVITYPROXYAPPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_server, LAYOUT_ACTIVITYSERVER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.activity_faq gives 4 and reaches the activity_faq case. Any layout id
    // not put in the static block gives 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose root view has no tag is treated as an error rather than as "not
      // handled", so it throws before the switch.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUT: {
          // Only this exact tag string is accepted. Any other tag on a view inflated from a known
          // layout throws IllegalArgumentException instead of returning null.
          if ("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONNREPORT: {
          if ("layout/activity_conn_report_0".equals(tag)) {
            return new ActivityConnReportImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_conn_report is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONNECTFAILED: {
          if ("layout/activity_connect_failed_0".equals(tag)) {
            return new ActivityConnectFailedImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_connect_failed is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFAQ: {
          if ("layout/activity_faq_0".equals(tag)) {
            return new ActivityFaqImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_faq is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYIPINFO: {
          if ("layout/activity_ip_info_0".equals(tag)) {
            return new ActivityIpInfoImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ip_info is invalid. Received: " + tag);
        }
        // The binding class names do not follow the layout names: activity_main builds
        // ConnectLayoutBinding, activity_menu builds ServerListBinding, and the cases below
        // continue the same way. Look here to find the class for a layout.
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ConnectLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMENU: {
          if ("layout/activity_menu_0".equals(tag)) {
            return new ServerListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRIVACY: {
          if ("layout/activity_privacy_0".equals(tag)) {
            return new PanelBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_privacy is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPROXYAPPS: {
          if ("layout/activity_proxy_apps_0".equals(tag)) {
            return new ListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_proxy_apps is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSERVER: {
          if ("layout/activity_server_0".equals(tag)) {
            return new ExpandableListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_server is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new SplashBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids missing from the lookup. Each known local number has a case that either
    // returns a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array of root views yields null before any lookup is made.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is read and checked for null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout of this mapper has a case here. A known id whose first view has a tag therefore
      // still ends in null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Holds the single dependency mapper that comes from the androidx data-binding baseAdapters
    // library.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The app's one binding variable is numbered 1 (see ActivityIpInfoImpl.setVariable).
    switch(localId) {
      case 0: return "_all";
      case 1: return "locationInfo";
    }
    // Any id other than 0 or 1 has no name here and yields null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The tags checked in getDataBinder; 0 means no layout of this mapper.
    if (tag == null) {
      return 0;
    }
    switch(tag) {
      case "layout/activity_about_0": return R.layout.activity_about;
      case "layout/activity_conn_report_0": return R.layout.activity_conn_report;
      case "layout/activity_connect_failed_0": return R.layout.activity_connect_failed;
      case "layout/activity_faq_0": return R.layout.activity_faq;
      case "layout/activity_ip_info_0": return R.layout.activity_ip_info;
      case "layout/activity_main_0": return R.layout.activity_main;
      case "layout/activity_menu_0": return R.layout.activity_menu;
      case "layout/activity_privacy_0": return R.layout.activity_privacy;
      case "layout/activity_proxy_apps_0": return R.layout.activity_proxy_apps;
      case "layout/activity_server_0": return R.layout.activity_server;
      case "layout/activity_splash_0": return R.layout.activity_splash;
    }
    // An unknown tag gives 0, the same result as a null tag.
    return 0;
  }
}
