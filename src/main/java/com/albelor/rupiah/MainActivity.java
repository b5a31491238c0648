package com.albelor.rupiah;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;

import com.albelor.rupiah.Home.HomeFragment;
import com.albelor.rupiah.Profile.ProfileFragment;
import com.albelor.rupiah.Reward.RewardFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.makeopinion.cpxresearchlib.CPXResearch;
import com.parse.ParseUser;

import app.task.view.OfferWallActivity;

/**
 * The launcher: Home, Reward and Profile switched by a bottom navigation. The fragments and
 * sheets send their taps here through click_event and open_warning.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The survey library, used by HomeFragment to insert its survey cards.
     */
    public CPXResearch cpx;
    SharedPreferences savep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        savep = getSharedPreferences("WF", MODE_PRIVATE);
        cpx = new CPXResearch();

        BottomNavigationView navigation = findViewById(R.id.bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.nav_reward) {
                show(new RewardFragment());
            } else if (itemId == R.id.nav_profile) {
                show(new ProfileFragment());
            } else {
                show(new HomeFragment());
            }
            return true;
        });
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Carries out a tap from the home cards, the offer sheets and the profile menu. Offer pages
     * and the app's own pages open in a Custom Tab; their addresses are settings.
     */
    public void click_event(int id) {
        String user = savep.getString("objectid", "");
        int page;
        switch (id) {
            case 111:
                startActivity(new Intent(this, OfferWallActivity.class));
                return;
            case 10:
                Intent invite = new Intent(Intent.ACTION_SEND);
                invite.setType("text/plain");
                invite.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_text, getString(R.string.url_invite, user)));
                startActivity(Intent.createChooser(invite, getString(R.string.invite_title)));
                return;
            case 401:
                ParseUser.logOut();
                savep.edit().clear().apply();
                finishAffinity();
                return;
            case 1: page = R.string.url_playtime; break;
            case 101: page = R.string.url_fyber; break;
            case 102: page = R.string.url_offertoro; break;
            case 103: page = R.string.url_adgate; break;
            case 109: page = R.string.url_ayet; break;
            case 110: page = R.string.url_mm; break;
            case 112: page = R.string.url_notik; break;
            case 201: page = R.string.url_tapresearch; break;
            case 202: page = R.string.url_theorem; break;
            case 203: page = R.string.url_cpx; break;
            case 204: page = R.string.url_pollfish; break;
            case 208: page = R.string.url_bitlab; break;
            case 402: page = R.string.url_privacy; break;
            case 403: page = R.string.url_terms; break;
            case 404: page = R.string.url_facebook; break;
            case 405: page = R.string.url_instagram; break;
            case 406: page = R.string.url_telegram; break;
            case 407: page = R.string.url_youtube; break;
            default:
                return;
        }
        // Offer pages carry the user's id; the app's own pages take no argument.
        new CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(getString(page, user)));
    }

    /**
     * Tells the user that offers are turned off (used while "playtime" is false).
     */
    public void open_warning() {
        new RewardFragment.BottomSheetWarning(getString(R.string.warning_title), getString(R.string.warning_msg))
                .show(getSupportFragmentManager(), "BottomSheetWarning");
    }
}
