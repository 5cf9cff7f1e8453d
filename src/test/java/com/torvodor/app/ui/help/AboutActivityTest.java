package com.torvodor.app.ui.help;

import static org.junit.Assert.assertEquals;

import com.jaldalin.app.us.R;
import com.torvodor.app.Run;
import com.torvodor.app.core.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /**
     * The screen shows the version, the country, the US trademark text, with no sensor yet that none
     * is present, and the date of manufacture under its label.
     */
    @Test
    public void showsVersionAndSensors() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Run.until(() -> about.binding.last3sensors.getText().length() > 0);
        assertEquals("2.8.2.9318", about.binding.softwareFullVersion.getText().toString());
        assertEquals("2", about.binding.softwareReleaseVersion.getText().toString());
        assertEquals(about.getString(R.string.trademarkStatementUS), about.binding.trademarkStatement.getText().toString());
        assertEquals(about.getString(R.string.countryName_US), about.binding.appCountry.getText().toString());
        assertEquals(about.getString(R.string.sensorNotPresent), about.binding.last3sensors.getText().toString());
        assertEquals("Date of manufacture\n2022-11-15", about.binding.buildDateLabel.getText().toString());
    }

    /** A configured country without its name among the strings is shown as its code. */
    @Test
    public void aCountryWithoutItsNameShowsTheCode() throws Exception {
        App.configManager.jsonObject.put("CountryCode", "ZZ");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        Run.until(() -> about.binding.appCountry.getText().length() > 0);
        assertEquals("ZZ", about.binding.appCountry.getText().toString());
    }
}
