/*
 * Full-screen theme preview with a pager of three preview images, indicator dots, and an apply
 * button that launches a companion app and passes it this package's name. onCreate sets the window
 * flags before setContentView, reads the analytics key, and then builds the views. onStart and
 * onStop open and close the analytics session with that key. The companion app's action and
 * package come from a bundled properties file, and if that app isn't installed the user is sent to
 * its store page instead.
 */
package com.dornelor.applock.li.chinastyle;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.client.AndroidSdk;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    private ImageView applyButton;
    private String extraJson;
    private String flurryId;

    /**
     * One dot per page, in page order; PageChangeListener reads this array directly to restyle the
     * dots.
     */
    ImageView[] dots; // 小圆点数组
    private ViewGroup dotContainer;

    final void applyTheme(){
        // The event name is this package name plus a fixed suffix, so each theme package logs its
        // own event.
        FlurryAgent.logEvent(getPackageName() + "点击apply");
        Properties properties = new Properties();
        // If opening or loading the file fails, the error is only printed and the properties stay
        // empty.
        try (InputStream in = getAssets().open("theme/config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(properties.getProperty("our_theme_main_app_activity_action"))
                .setPackage(properties.getProperty("our_theme_main_app_package_name"))
                .putExtra("theme_package_name", this.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        // The intent is built before this check but is only started when the package exists;
        // otherwise a failure toast is shown and that package's store page opens.
        if (!MarketLauncher.isPackageInstalled(this, properties.getProperty("our_theme_main_app_package_name"))) {
            Toast.makeText(this, R.string.apply_failed, Toast.LENGTH_SHORT).show();
            MarketLauncher.openStorePage(this, properties.getProperty("our_theme_main_app_package_name"));
        } else {
            // Disables this activity's own component; DONT_KILL_APP keeps the process running so
            // that the startActivity call right after still runs.
            disableLauncherAlias();
            startActivity(intent);
        }
    }

    private void disableLauncherAlias() {
        getPackageManager().setComponentEnabledSetting(getComponentName(),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    private void initFlurry() {
        // Extra data is expected to be a JSON object with a "flurry" string; a parse failure or
        // missing key leaves flurryId null, which skips init.
        extraJson = AndroidSdk.getExtraData();
        try {
            flurryId = new JSONObject(extraJson).getString("flurry");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("Flurry", "FlurryID =" + flurryId);
        if (flurryId!=null) {
            FlurryAgent.init(this, flurryId);
        }
    }

    private void initViews(){
        //guide_view

        viewPager = findViewById(R.id.ivy_module_theme_id_vp_guide);
        applyButton = findViewById(R.id.ivy_module_theme_id_apply);
        dotContainer = findViewById(R.id.ivy_module_theme_id_dot);

        // Every page inflates the same layout, finds its preview image by tag rather than by id,
        // and looks up its drawable by name at runtime.
        View guideView1 = View.inflate(this, R.layout.ivy_module_theme_guide_view, null);
        View guideView2 = View.inflate(this, R.layout.ivy_module_theme_guide_view, null);
        View guideView3 = View.inflate(this, R.layout.ivy_module_theme_guide_view, null);

        ImageView preview1 = guideView1.findViewWithTag("ivy_module_theme_id_preview");
        ImageView preview2 = guideView2.findViewWithTag("ivy_module_theme_id_preview");
        ImageView preview3 = guideView3.findViewWithTag("ivy_module_theme_id_preview");

        preview1.setImageResource(getResources().getIdentifier("ivy_module_theme_preview1", "drawable", getPackageName()));
        preview2.setImageResource(getResources().getIdentifier("ivy_module_theme_preview2", "drawable", getPackageName()));
        preview3.setImageResource(getResources().getIdentifier("ivy_module_theme_preview3", "drawable", getPackageName()));

        ArrayList pages = new ArrayList();

        pages.add(guideView1);
        pages.add(guideView2);
        pages.add(guideView3);

        applyButton.setOnClickListener(new ApplyClickListener(this));

        // The first dot starts focused to match the pager's first page; the margins of 5 are raw
        // pixels, while the 20 dp size is converted.
        dots = new ImageView[pages.size()];
        for (int i = 0; i < pages.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dpToPx(20.0F, this), DisplayUtil.dpToPx(20.0F, this)));
            dots[i] =  imageView;
            if(i==0){
                dots[i].setBackgroundResource(R.drawable.ivy_module_theme_dot_focus);
            }else{
                dots[i].setBackgroundResource(R.drawable.ivy_module_theme_dot_unfocus);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.leftMargin = 5;
            params.rightMargin = 5;
            dotContainer.addView(imageView, params);
        }

        pagerAdapter = new GuidePagerAdapter(pages);

        viewPager.setAdapter(pagerAdapter);

        // The listener restyles dots by page index, so dots must have one entry per adapter page.
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidSdk.onCreate(this);
        // The title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ivy_module_theme_main_activity);
        initFlurry();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, flurryId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
