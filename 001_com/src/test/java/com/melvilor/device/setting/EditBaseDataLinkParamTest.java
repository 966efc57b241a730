/*
 * Opens the base data-link editor with a network link and edits its address and port. It then
 * reads back the result the editor hands to its caller. The link goes in as NetworkParam.toString
 * under "NetworkParam" and comes out through NetworkParam.parse, so this pair must round-trip. The
 * mount point and user are never touched on screen and must come back exactly as given.
 */
package com.melvilor.device.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.surveyor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import core.gnss.config.datalink.NetworkParam;
import core.gnss.device.data.DataLinkType;

/** The base data-link screen hands back the network link as edited, keeping what it does not edit. */
@RunWith(RobolectricTestRunner.class)
public class EditBaseDataLinkParamTest {

    @Test
    public void returnsTheEditedNetworkLink() {
        NetworkParam given = new NetworkParam();
        given.address = "10.0.0.1";
        given.port = 2101;
        given.mountPoint = "RTCM32";
        given.user = "base";
        // The link type is passed as its numeric value, which picks the network form of the
        // screen.
        Intent intent = new Intent().putExtra("DataLinkType", DataLinkType.Network.getValue())
                .putExtra("NetworkParam", given.toString());
        EditBaseDataLinkParamActivity screen = Robolectric.buildActivity(EditBaseDataLinkParamActivity.class, intent).setup().get();
        assertEquals("10.0.0.1", screen.getViewText(R.id.editText_IP));

        screen.setViewText(R.id.editText_IP, "127.0.0.1");
        screen.setViewText(R.id.editText_Port, "9901");
        screen.findViewById(R.id.button_OK).performClick();

        ShadowActivity shadow = shadowOf(screen);
        // 998 is the result code the editor sets on OK; ReceiverWorkModeTest.answer expects the
        // same code.
        assertEquals(998, shadow.getResultCode());
        NetworkParam back = new NetworkParam();
        // parse refills a fresh NetworkParam from the returned string, so every field checked
        // below comes from the editor's output.
        back.parse(shadow.getResultIntent().getStringExtra("NetworkParam"));
        assertEquals("127.0.0.1", back.address);
        assertEquals(9901, back.port);
        // Mount point and user were not edited, so matching values show the screen carries
        // unedited fields through.
        assertEquals("RTCM32", back.mountPoint);
        assertEquals("base", back.user);
    }
}
