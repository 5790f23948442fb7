/*
 * Checks that the privacy policy and terms entries in Home's drawer each open their page in an
 * external viewer through ACTION_VIEW. The navigation stays on the summary destination instead of
 * moving to a screen of its own.
 */
package com.torteza;

import static org.junit.Assert.assertEquals;

import androidx.navigation.Navigation;

import com.torteza.ui.activities.HomeActivity;

import org.junit.Test;

public class PolicyTest extends ScreensTestCase {

    @Test
    public void drawerEntriesOpenTheirAddressAndStepBack() {
        HomeActivity home = signIn("DIHP0003", "3456");

        openFromDrawer(home, R.id.nav_privacy_policy);
        assertOpensLink("https://backend.example/privacy-policy");
        assertEquals(R.id.nav_summary, Navigation.findNavController(home, R.id.nav_host_fragment).getCurrentDestination().getId());

        openFromDrawer(home, R.id.nav_terms_conditions);
        assertOpensLink("https://backend.example/terms-and-conditions");
        assertEquals(R.id.nav_summary, Navigation.findNavController(home, R.id.nav_host_fragment).getCurrentDestination().getId());
    }
}
