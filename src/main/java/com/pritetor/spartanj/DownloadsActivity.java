/*
 * Presents the online resources screen, where some buttons open a web page directly and others
 * first show a list dialog of providers. onCreate inflates layout_downloads into the activity_main
 * stub and sets a fixed screen title before the base class's onCreate runs. Each dialog pairs a
 * label array with a switch on the tapped index, so the label logged to analytics and the URL
 * opened both come from the same position. Unlike the books screen, every URL here is written
 * inline rather than looked up by key.
 */
package com.pritetor.spartanj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.pritetor.spartanj.ctactivities.CTBaseActivity;

public class DownloadsActivity extends CTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_main);

        stub = (ViewStub) findViewById(R.id.includeLayout);
        stub.setLayoutResource(R.layout.layout_downloads);
        stub.inflate();

        // Unlike the books screen, the title is a fixed literal rather than a string resource.
        screenName = "Online Resources";
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows a titled list dialog; choosing an entry logs "eBooks - " plus its label and opens the
     * matching page, and a setItems dialog closes itself once a row is chosen.
     */
    public void onEBooks(View v) {
        // The array order carries meaning: the switch below opens the URL for the tapped index, so
        // reordering or inserting a label here without changing the cases sends the user to a
        // different site, and an index with no case only logs and opens nothing.
        final CharSequence[] builderOptions = {"Hoopla", "CloudLibrary", "Tumblebooks", "NoveList Plus", "Biblioenfants"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("eBooks");
        // which is the zero-based position of the tapped row, e.g. tapping the third row gives 2,
        // logs "eBooks - " with the third label and runs case 2.
        builder.setItems(builderOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putString("button_name", "eBooks - " + builderOptions[which]);
                mFirebaseAnalytics.logEvent("user_interaction", bundle);
                switch (which) {
                    case 0:
                        // DownloadsActivity.this is needed because a plain this inside the
                        // anonymous listener refers to the listener, not to a Context.
                        customTabsIntent.launchUrl(DownloadsActivity.this, Uri.parse("http://www.hoopladigital.com/"));
                        break;
                    case 1:
                        customTabsIntent.launchUrl(DownloadsActivity.this, Uri.parse("https://ebook.yourcloudlibrary.com/library/milton/Featured"));
                        break;
                    case 2:
                        customTabsIntent.launchUrl(DownloadsActivity.this, Uri.parse("http://www.tumblebooklibrary.com/autologin.aspx?userid=YOUR_TUMBLEBOOKS_USER_ID"));
                        break;
                    case 3:
                        customTabsIntent.launchUrl(DownloadsActivity.this, Uri.parse("http://search.ebscohost.com/login.aspx?authtype=ip,cookie,cpid&custid=miltonpl&profile=novplus"));
                        break;
                    case 4:
                        customTabsIntent.launchUrl(DownloadsActivity.this, Uri.parse("https://www.biblioenfants.com/BooksList.aspx?categoryID=67"));
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * No dialog here: the button logs under the label "eMusic" and opens one page directly.
     */
    public void onNaxos(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "eMusic");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        customTabsIntent.launchUrl(this, Uri.parse("https://www.hoopladigital.com"));
    }

    public void onEMagazines(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("button_name", "eMagazines");
        mFirebaseAnalytics.logEvent("user_interaction", bundle);
        customTabsIntent.launchUrl(this, Uri.parse("http://search.ebscohost.com/login.aspx?authtype=ip,cookie,cpid&custid=miltonpl&profile=eon"));
    }

    /**
     * Uses the same five labels and URLs as onEBooks, differing only in dialog title and the
     * "eAudiobooks - " prefix; an edit to one list has to be copied to the other to keep the two
     * alike.
     */
    public void onEAudiobooks(View v) {
        final CharSequence[] builderOptions = {"Hoopla", "CloudLibrary", "Tumblebooks", "NoveList Plus", "Biblioenfants"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("eAudiobooks");
        builder.setItems(builderOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putString("button_name", "eAudiobooks - " + builderOptions[which]);
                mFirebaseAnalytics.logEvent("user_interaction", bundle);
                switch (which) {
                    case 0:
                        customTabsIntent.launchUrl(DownloadsActivity.this, Uri.parse("http://www.hoopladigital.com/"));
                        break;
                    case 1:
                        customTabsIntent.launchUrl(DownloadsActivity.this, Uri.parse("https://ebook.yourcloudlibrary.com/library/milton/Featured"));
                        break;
                    case 2:
                        customTabsIntent.launchUrl(DownloadsActivity.this, Uri.parse("http://www.tumblebooklibrary.com/autologin.aspx?userid=YOUR_TUMBLEBOOKS_USER_ID"));
                        break;
                    case 3:
                        customTabsIntent.launchUrl(DownloadsActivity.this, Uri.parse("http://search.ebscohost.com/login.aspx?authtype=ip,cookie,cpid&custid=miltonpl&profile=novplus"));
                        break;
                    case 4:
                        customTabsIntent.launchUrl(DownloadsActivity.this, Uri.parse("https://www.biblioenfants.com/BooksList.aspx?categoryID=67"));
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * A three-entry list, so which ranges from 0 to 2 and each value has a case.
     */
    public void onEVideo(View v) {
        final CharSequence[] builderOptions = {"Hoopla", "Access Video on Demand", "AVOD Kids"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("eVideo");
        builder.setItems(builderOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putString("button_name", "eVideo - " + builderOptions[which]);
                mFirebaseAnalytics.logEvent("user_interaction", bundle);
                switch (which) {
                    case 0:
                        customTabsIntent.launchUrl(DownloadsActivity.this, Uri.parse("http://www.hoopladigital.com"));
                        break;
                    case 1:
                        customTabsIntent.launchUrl(DownloadsActivity.this, Uri.parse("https://avod.infobase.com/PortalPlayLists.aspx?wid=237219"));
                        break;
                    case 2:
                        customTabsIntent.launchUrl(DownloadsActivity.this, Uri.parse("https://jfk.infobase.com/p_Login.aspx?e=9&wID=237219&b=1"));
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Four entries map to cases 0 to 3; the analytics label takes the "eLearning - " prefix,
     * matching the dialog title rather than the method name.
     */
    public void onLearning(View v) {
        final CharSequence[] builderOptions = {"Gale Courses", "Brainfuse", "Miss Humblebee's Academy", "G1 Practice Tests"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("eLearning");
        builder.setItems(builderOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putString("button_name", "eLearning - " + builderOptions[which]);
                mFirebaseAnalytics.logEvent("user_interaction", bundle);
                switch (which) {
                    case 0:
                        customTabsIntent.launchUrl(DownloadsActivity.this, Uri.parse("http://education.gale.com/l-ko_pl_mpl/"));
                        break;
                    case 1:
                        customTabsIntent.launchUrl(DownloadsActivity.this, Uri.parse("http://main.miltonh.ca.brainfuse.com/authenticate.asp"));
                        break;
                    case 2:
                        customTabsIntent.launchUrl(DownloadsActivity.this, Uri.parse("https://link.gale.com/apps/MHA?u=ko_pl_mpl"));
                        break;
                    case 3:
                        customTabsIntent.launchUrl(DownloadsActivity.this, Uri.parse("http://miltonpl.g1.ca/"));
                        break;
                }
            }
        });
        // Nothing keeps the dialog, so each tap builds and shows a fresh one.
        builder.create().show();
    }
}
