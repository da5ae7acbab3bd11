/*
 * Robolectric tests for the smaller screens: the data-plan editor, the data report, the language
 * chooser and ad removal. Each test seeds databases, preferences or billing state directly, builds
 * the screen with setup(), and checks the shown text, the stored values or the started intents.
 * The data-plan tests go through editPlan, which types into three fields, taps continue and reads
 * the saved settings back from NertworkDB.
 */
package bribedex.data.saver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import bribedex.data.saver.db.AlarmDB;
import bribedex.data.saver.db.MobileUsageDB;
import bribedex.data.saver.db.NertworkDB;
import bribedex.data.saver.model.Alarm;
import bribedex.data.saver.model.DataUsage;
import bribedex.data.saver.model.NetworkSettings;
import bribedex.data.saver.utility.AlarmUtility;
import bribedex.data.saver.utility.DateUtility;
import bribedex.data.saver.utility.LanguageUtility;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Fills only the three plan fields; every other field keeps NetworkSettings' default.
     */
    private static NetworkSettings plan(int limit, int gbPerMonth, int cost) {
        NetworkSettings settings = new NetworkSettings();
        settings.DATA_PLAN_LIMIT = limit;
        settings.DATA_AMOUNT_PER_MONTH = gbPerMonth;
        settings.DATA_COST = cost;
        return settings;
    }

    private NetworkSettings editPlan(String limit, String gbPerMonth, String cost) {
        DataPlanActivity screen = Robolectric.buildActivity(DataPlanActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.prompt_data_plan_limit)).setText(limit);
        ((TextView) screen.findViewById(R.id.prompt_gb_per_month)).setText(gbPerMonth);
        ((TextView) screen.findViewById(R.id.prompt_cost_current_plan)).setText(cost);
        // Idling lets the click's posted work run. A screen that saved its values finishes, which
        // the helper asserts before reading the database.
        screen.findViewById(R.id.layout_continue).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertTrue(screen.isFinishing());
        return new NertworkDB(app).getNetworkSettings();
    }

    @Test
    public void dataPlanShowsTheStoredPlanAndSavesTheEditedOne() {
        new NertworkDB(app).saveSettings(plan(5, 2, 30));
        DataPlanActivity screen = Robolectric.buildActivity(DataPlanActivity.class).setup().get();
        assertEquals("5", text(screen, R.id.prompt_data_plan_limit));
        assertEquals("2", text(screen, R.id.prompt_gb_per_month));
        assertEquals("30", text(screen, R.id.prompt_cost_current_plan));

        NetworkSettings saved = editPlan("10", "3", "45");
        assertEquals(10, saved.DATA_PLAN_LIMIT);
        assertEquals(3, saved.DATA_AMOUNT_PER_MONTH);
        assertEquals(45, saved.DATA_COST);
    }

    @Test
    public void dataPlanKeepsTheDefaultForBlankAndLeadingZeroFields() {
        // A blank limit and "05" are both expected to leave 0 stored, while "7" is saved as the
        // cost.
        NetworkSettings saved = editPlan("", "05", "7");
        assertEquals(0, saved.DATA_PLAN_LIMIT);
        assertEquals(0, saved.DATA_AMOUNT_PER_MONTH);
        assertEquals(7, saved.DATA_COST);

        DataPlanActivity screen = Robolectric.buildActivity(DataPlanActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.prompt_data_plan_limit)).setText("3000000000");
        screen.findViewById(R.id.layout_continue).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertFalse(screen.isFinishing());
        assertEquals(7, new NertworkDB(app).getNetworkSettings().DATA_COST);
    }

    @Test
    public void dataReportShowsThisMonthsMobileUseTheDataLeftAndTheDaysLeft() {
        new NertworkDB(app).saveSettings(plan(0, 2, 0));
        // The two amounts add up to 1.5e9, shown as 1.50 GB. Against the 2 GB plan that leaves
        // 500.00 MB, so the screen counts 1000 MB per GB.
        DataUsage today = TestSupport.usageToday(500000000L, 1000000000L);
        new MobileUsageDB(app).insertDataUsage(today);

        DataReportActivity screen = Robolectric.buildActivity(DataReportActivity.class).setup().get();

        int days = DateUtility.getNumberOfDaysInMonth(today.MONTH, today.YEAR);
        assertEquals("1.50", text(screen, R.id.used_mb));
        assertEquals("GB", text(screen, R.id.used_data_size));
        assertEquals("500.00", text(screen, R.id.remaining_mb));
        assertEquals("MB", text(screen, R.id.remaining_data_size));
        // Days left is the month length minus today's day, so the 10th of a 30-day month reads 20.
        assertEquals(screen.getString(R.string.missing) + " " + (days - today.DAY) + " " + screen.getString(R.string.days), text(screen, R.id.missing_days));
        SeekBar seek = (SeekBar) screen.findViewById(R.id.seek);
        // The bar spans the whole month, with its progress at today's day number.
        assertEquals(days, seek.getMax());
        assertEquals(today.DAY, seek.getProgress());
        assertTrue(seek.getThumb().getIntrinsicHeight() > 230);
    }

    @Test
    public void dataReportAlertSwitchesShowAndStoreTheAlarms() {
        // The default alarms start with both weekly and monthly alerts switched on.
        AlarmUtility.setDefaultAlarm(app);
        DataReportActivity screen = Robolectric.buildActivity(DataReportActivity.class).setup().get();
        CheckBox weekly = (CheckBox) screen.findViewById(R.id.weekly_alerts);
        assertTrue(weekly.isChecked());
        assertTrue(((CheckBox) screen.findViewById(R.id.monthly_alerts)).isChecked());

        weekly.setChecked(false);

        // Unticking weekly stores IS_ON 0 only for the alarm whose description is the weekly text;
        // every other alarm stays at 1.
        for (Alarm alarm : new AlarmDB(app).getAlarms())
            assertEquals(alarm.ALARM_DESCRIPTION, alarm.ALARM_DESCRIPTION.equals(app.getString(R.string.weekly_alerts)) ? 0 : 1, alarm.IS_ON);
    }

    @Test
    public void choosingALanguageSavesItSwitchesTheLocaleAndRefreshesTheScreen() {
        Robolectric.buildActivity(ChooseLanguageActivity.class).setup();
        // An intent without TAG_REFRESH leaves this screen finishing after setup; only an intent
        // that carries the extra keeps it open.
        ChooseLanguageActivity opened = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        assertTrue(opened.isFinishing());
        Intent refreshed = new Intent(app, ChooseLanguageActivity.class).putExtra(DataSaverApplication.TAG_REFRESH, DataSaverApplication.TAG_REFRESH);
        ChooseLanguageActivity screen = Robolectric.buildActivity(ChooseLanguageActivity.class, refreshed).setup().get();
        assertTrue(((CheckBox) screen.findViewById(R.id.english)).isChecked());

        ((CheckBox) screen.findViewById(R.id.spanish)).setChecked(true);

        // Ticking Spanish saves "es" and restarts the screen with TAG_REFRESH. The restarted
        // screen has Spanish ticked, English unticked and Spanish strings.
        assertEquals("es", LanguageUtility.getPreferredLanguage(screen));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertTrue(next.hasExtra(DataSaverApplication.TAG_REFRESH));
        ChooseLanguageActivity again = Robolectric.buildActivity(ChooseLanguageActivity.class, next).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.spanish)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.english)).isChecked());
        assertEquals("Inicio", again.getString(R.string.menu_home));
    }

    @Test
    public void removeAdsPurchaseComesBackUnpaidAndTheAdsStay() {
        RemoveAdsActivity screen = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        screen.findViewById(R.id.remove_ads).performClick();

        // The purchase comes back false here, so the not-done toast shows and showAd still answers
        // true.
        assertEquals(screen.getString(R.string.prompt_purchase_not_done), ShadowToast.getTextOfLatestToast());
        assertTrue(RemoveAdsActivity.showAd(screen));
        DataPlanActivity plan = Robolectric.buildActivity(DataPlanActivity.class).setup().get();
        // Other screens keep filling their ad container while the product is not owned.
        assertTrue(((LinearLayout) plan.findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void boughtRemovalEmptiesTheAdLayout() {
        // setOwnedForTest changes ownership for the whole process, so finally resets it and later
        // tests still see ads.
        BillingService.setOwnedForTest(RemoveAdsActivity.PRODUCT_REMOVE_ADS, true);
        try {
            DataPlanActivity plan = Robolectric.buildActivity(DataPlanActivity.class).setup().get();
            assertEquals(0, ((LinearLayout) plan.findViewById(R.id.ad_layout)).getChildCount());
        } finally {
            BillingService.setOwnedForTest(RemoveAdsActivity.PRODUCT_REMOVE_ADS, false);
        }
    }
}
