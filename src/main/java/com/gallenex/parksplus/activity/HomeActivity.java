/*
 * Runs a dealer home screen. onCreate reads a config URL from the launching intent and, when
 * online, fetches that JSON with Volley. CallResponce hands the reply to GetContacts, which parses
 * it off the main thread into public static dealer fields; any class can read those fields, and
 * they outlive the activity instance. GetContacts.onPostExecute, or the offline branch of
 * onCreate, then calls createDynamicListView, which shows or hides drawer rows and contact bars by
 * which fields are empty and fills the lists behind the tile list. Drawer department handlers
 * overwrite shared targets such as call_the_number and email_the_email, which the call, website,
 * feedback and hours actions read at tap time. The alarm tile runs a chain of location permission,
 * Bluetooth enabling and a Retrofit login that stores the session before opening the device list.
 */
package com.gallenex.parksplus.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvalin.CA_DeviceListActivity;
import com.solvalin.CA_LoginActivity;
import com.solvalin.model.UsetDTO;
import com.google.gson.JsonObject;
import com.navdrawer.SimpleSideDrawer;
import com.gallenex.parksplus.R;
import com.gallenex.parksplus.util.AppData;
import com.gallenex.parksplus.util.ConnectionDetector;
import com.gallenex.parksplus.util.GPSTracker;
import com.gallenex.parksplus.util.Session;
import com.rest.ApiClient;
import com.rest.ApiInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import percent.support.PercentLinearLayout;

import retrofit2.Call;
import retrofit2.Callback;

import server.HttpRequestVolley;

/**
 * The public static fields below are shared by every instance and by any class in the process, so
 * a new HomeActivity starts with whatever the last parse left in them. Instance fields such as
 * linkTitle and the tile lists start empty each time.
 */
public class HomeActivity extends Activity {

    /**
     * TITLE, DESC and ICON are parallel lists: index i of each holds one tile's label, its action
     * code and its drawable id. createDynamicListView appends to all three together,
     * VersionAdapter draws TITLE and ICON by position, and the item click handler acts on DESC at
     * the same position, so the three must grow in step.
     */
    ArrayList<String> TITLE = new ArrayList<String>();
    /**
     * Holds action codes as strings, not display text; the click handler compares them with
     * equals, for example "1" for the appointment tile and "6" for the wallet tile.
     */
    ArrayList<String> DESC = new ArrayList<String>();
    /**
     * Drawable resource ids, passed to setImageResource by VersionAdapter.getView.
     */
    ArrayList<Integer> ICON = new ArrayList<Integer>();

    boolean getData = false;

    /**
     * Request code for CALL_PHONE asked by the home screen call bars; onRequestPermissionsResult
     * maps it to dealerMainPhone. It must stay distinct from
     * MY_PERMISSIONS_REQUEST_CALL_DEPARTMENT and MY_PERMISSIONS_REQUEST_READ_LOCATION, which lead
     * to another number or to the alarm flow.
     */
    public final static int MY_PERMISSIONS_REQUEST = 42;

    /**
     * These flags are strings. createDynamicListView adds a tile only when NCTRewards or
     * alarmEnabled equals exactly "1", so "true" or " 1" would not count. When their keys are
     * absent, the parser sets kSavingsCard and enablemall to "0" and the others to "".
     */
    public static String MemberMallURL = "", NCTRewards = "", alarmEnabled = "", enablemall = "", kSavingsCard = "";
    /**
     * Dealer fields start as empty strings, and the parser writes an empty string for any
     * dealerInfo key that is absent or JSON null, so the length() checks across this class see a
     * string, never null. A config that drops a key therefore clears the value an earlier load
     * left.
     */
    public static String dealerName = "", dealerTagLine = "", dealerAboutText = "", dealerOverview = "", dealerImages = "", dealerRSS = "";
    public static String dealerStreet = "", dealerCity = "", dealerState = "", dealerZip = "";
    public static String dealerMainPhone = "", dealerMainFax = "", dealerMainEmail = "", dealerWebsite = "", dealerContactURL = "";
    public static String dealerAppointmentURL = "", dealerTestimonialURL = "", dealerReputationURL = "", dealerHistoryURL = "",
            dealerEmploymentURL = "", dealerNewsletterURL = "", dealerBlogURL = "";
    public static String dealerFacebookURL = "", dealerTwitterURL = "", dealerDealerRaterURL = "", dealerGooglePlusURL = "",
            dealerYelpURL = "", dealerYouTubeURL = "", dealerEbayURL = "", dealerKBBURL = "";
    public static String dealerFinancialURL = "", dealerBenefitsURL = "", dealerOwnersURL = "", dealerRewardsURL = "",
            dealerRoadsideAssistance = "";
    public static String dealerCarWashDays = "", dealerCarWashHours = "", dealerCarWashPhone = "";
    public static String dealerNewSalesPhone = "", dealerNewSalesURL = "", dealerNewSalesEmail = "", dealerNewSalesInventoryURL = "",
            dealerNewSalesSpecialsURL = "", dealerNewSalesDays = "", dealerNewSalesHours = "";
    public static String dealerPreOwnedSalesPhone = "", dealerPreOwnedSalesURL = "", dealerPreOwnedSalesEmail = "",
            dealerPreOwnedSalesInventoryURL = "", dealerPreOwnedSalesSpecialsURL = "", dealerPreOwnedSalesDays = "",
            dealerPreOwnedSalesHours = "";
    public static String dealerServicePhone = "", dealerServiceURL = "", dealerServiceEmail = "", dealerServiceSpecialsURL = "",
            dealerServiceDays = "", dealerServiceHours = "";
    public static String dealerPartsPhone = "", dealerPartsURL = "", dealerPartsEmail = "", dealerPartsSpecialsURL = "",
            dealerPartsDays = "", dealerPartsHours = "";
    public static String dealerCollisionCenterPhone = "", dealerCollisionCenterURL = "", dealerCollisionCenterEmail = "",
            dealerCollisionCenterSpecialsURL = "", dealerCollisionCenterDays = "", dealerCollisionCenterHours = "";
    public static String dealerFinancePhone = "", dealerFinanceURL = "", dealerFinanceEmail = "", dealerFinanceSpecialsURL = "",
            dealerFinanceDays = "", dealerFinanceHours = "";
    /**
     * These three are filled only when the config has a dealerRSS object; without it they keep
     * their earlier values. In this class they decide drawer row visibility and whether the NEWS
     * tile appears, while the news screens load the bundled asset pages.
     */
    public static String dealerBlogRSS = "", dealerNewsRSS = "", dealerManufacturerNewsRSS = "";

    /**
     * A snapshot of connectivity taken once in onCreate. It decides between fetching the config
     * and building the screen from the static fields as they stand.
     */
    Boolean isInternetPresent = false;
    // Connection detector class
    ConnectionDetector cd;
    /**
     * linkTitle and linkURL grow together in GetContacts, one entry per financialLinks item, so
     * index j of each belongs to the same link. Only linkTitle is read in this class, and only its
     * first entry decides the financial links row and tile.
     */
    ArrayList<String> linkTitle = new ArrayList<String>();
    ArrayList<String> linkURL = new ArrayList<String>();
    // "config" object of the response
    JSONObject contacts = null;
    ArrayList<HashMap<String, String>> contactList;
    /**
     * The request uses the value that onCreate copies from the AppData extra, because that
     * assignment runs before the JsonObjectRequest is built.
     */
    private static String url = "https://config.example/apps/app-config/app.json";
    /**
     * These are local asset pages, not network URLs. DealerNewsClick, ManufacturerNewsClick and
     * the NEWS tile pass them to RssScreen as the "url" extra.
     */
    String dealerNews_Url = "file:///android_asset/www/dealerNews.html";
    String manfactNews_Url = "file:///android_asset/www/manfactNews.html";
    /**
     * The device position is read once in onCreate from GPSTracker and never refreshed. The
     * fixed-destination directions link and the code "7" branch of the tile click handler build
     * their URLs from these stored values.
     */
    double lati, longi;

    /**
     * Top-level key of the config JSON. When it is absent, getJSONObject throws and GetContacts
     * stops at its JSONException handler before writing any field.
     */
    private static final String TAG_CONFIG = "config";
    /**
     * Current action targets shared by the drawer. Department handlers overwrite them, while
     * DashboardClick, the menu button and GetContacts reset the first four to the main dealer.
     * CALL, the website rows, the feedback rows, the department branch of
     * onRequestPermissionsResult and DepartmentHoursClick read them when tapped, so they act on
     * the department picked last. departments_hours stays null until a department handler runs.
     */
    String call_the_number, visit_our_website, email_the_email, send_us_feedback, departments_hours;
    /**
     * Shown before the config request. Only GetContacts.onPostExecute or the Volley error listener
     * closes it, and it is not cancelable, so the user waits for one of those.
     */
    private ProgressDialog pDialog;
    /**
     * Static, and replaced rather than merged whenever a config has financialLinks; a config
     * without that key leaves the earlier array in place.
     */
    public static JSONArray financialLinksArray;
    private ListView lv;
    /**
     * Wraps the activity with a left drawer. Views of the left_menu layout are looked up through
     * slide_me.findViewById, and toggleDrawer opens or closes the drawer.
     */
    SimpleSideDrawer slide_me;
    ImageView leftHeader, backimgview;

    ImageView callTwo, callThree, directionTwo, directionThree, emailThree, direction;
    TextView left_menu_title;

    TextView Dashboard, CallOurMainNumber, ContactUs, VisitOurWebsite, GetDirection, RoadsideAssistance,
            SendUsFeedback, NewSales, PreOwnedSales, Services, Parts, CollisionCenter, Finance, DealerNews,
            ManufacturerNews, SocialMedia, FinancialLinks, HondaOwnersLink, AboutUs, DepartmentHours, Main;
    ImageView DashboardImg, CallOurMainNumberImg, ContactUsImg, VisitOurWebsiteImg, GetDirectionImg,
            RoadsideAssistanceImg, SendUsFeedbackImg, NewSalesImg, PreOwnedSalesImg, ServicesImg, PartsImg,
            CollisionCenterImg, FinanceImg, DealerNewsImg, ManufacturerNewsImg, SocialMediaImg, FinancialLinksImg,
            HondaOwnersLinkImg, AboutUsImg, DepartmentHoursImg, MainImg;
    TextView ChangeBrandBtn, taglineText, menuIcon;
    /**
     * Three alternative contact bars. createDynamicListView shows at most one of them, chosen by
     * whether dealerMainPhone and dealerMainEmail are empty.
     */
    PercentLinearLayout threeOption, twoOptionCall, twoOptionEmail;
    ImageView twoOptionCallCall, threeOptionCall, threeOptionMail, twoOptionEmailEmail;

    /**
     * Image URLs start as null and change only when the config's dealerImages object holds the
     * matching key. An absent key leaves the previous value, even one set by an earlier instance.
     */
    public static String headerImage, loadingImage, backgroundImage;
    public static String cardImage, logo;

    /**
     * Request code for the coarse location request of the alarm flow; onRequestPermissionsResult
     * continues with CheckBluetoothThenLogin when it comes back granted.
     */
    private final int MY_PERMISSIONS_REQUEST_READ_LOCATION = 5395;
    /**
     * Request code for CALL_PHONE asked from the drawer's call row. Its grant dials
     * call_the_number rather than dealerMainPhone.
     */
    private final int MY_PERMISSIONS_REQUEST_CALL_DEPARTMENT = 43;

    /**
     * Sets up the home screen from the config URL passed in the "data" extra, which must be
     * present, or this method fails on the null data. Dealer details arrive later from the
     * network. Until then, the static dealer fields hold values from an earlier load, or empty
     * strings on the first launch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // The position is sampled once, before any view is set up; later taps use these stored
        // coordinates.
        GPSTracker tracker = new GPSTracker(HomeActivity.this);
        lati = tracker.getLatitude();
        longi = tracker.getLongitude();

        AppData data = (AppData) getIntent().getSerializableExtra("data");
        // The static url is replaced before the request further down is built from it, so each
        // launch fetches the URL its own intent names.
        url = data.getURL();

        // Loads the icon font from assets for menuIcon, whose text is a glyph in that font.
        // createFromAsset throws when the asset is not there.
        Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");

        threeOption = (PercentLinearLayout) findViewById(R.id.threeOption);
        twoOptionCall = (PercentLinearLayout) findViewById(R.id.twoOptionCall);
        twoOptionEmail = (PercentLinearLayout) findViewById(R.id.twoOptionEmail);
        ChangeBrandBtn = (TextView) findViewById(R.id.ChangeBrandBtn);
        // The brand switch is made visible and enabled whatever the layout's default.
        ChangeBrandBtn.setVisibility(View.VISIBLE);
        ChangeBrandBtn.setEnabled(true);
        taglineText = (TextView) findViewById(R.id.firtText_homeActivity);
        menuIcon = (TextView) findViewById(R.id.helloworld);
        menuIcon.setTypeface(font);


        // The drawer must be created and given its content before any slide_me.findViewById below,
        // since those views belong to the left_menu layout.
        slide_me = new SimpleSideDrawer(this);
        slide_me.setLeftBehindContentView(R.layout.left_menu);

        homeActivityMain_background = (ImageView) findViewById(R.id.homeActivityMain_background);
        homeActivity_logo = (ImageView) findViewById(R.id.homeActivity_logo);
        leftHeader = (ImageView) slide_me.findViewById(R.id.leftHeader);
        backimgview = (ImageView) slide_me.findViewById(R.id.backimgview);

        // Section row rl55 starts hidden; createDynamicListView shows it when at least one of its
        // entries has data.
        slide_me.findViewById(R.id.rl55).setVisibility(View.GONE);

        //Two Option
        twoOptionCallCall = (ImageView) findViewById(R.id.twoOptionCallCall);
        //end TwoOption


        threeOptionCall = (ImageView) findViewById(R.id.threeOptionCall);
        threeOptionMail = (ImageView) findViewById(R.id.threeOptionMail);

        twoOptionEmailEmail = (ImageView) findViewById(R.id.twoOptionEmailEmail);


        directionThree = (ImageView) findViewById(R.id.getDirectionMain1);
        directionTwo = (ImageView) findViewById(R.id.getDirectionMain);
        direction = (ImageView) findViewById(R.id.getDirectionMain2);

        // All three direction buttons start hidden, and nothing makes them visible again.
        directionThree.setVisibility(View.GONE);
        directionTwo.setVisibility(View.GONE);
        direction.setVisibility(View.GONE);

        // Holds the dealer address once GetContacts.onPostExecute sets it. The navigation dialogs
        // send its current text as the destination query, so before that they send the layout's
        // text.
        left_menu_title = (TextView) slide_me.findViewById(R.id.left_menu_address);


        // Reads dealerMainPhone at tap time, so it dials the latest loaded main number. Without
        // CALL_PHONE the tap only asks for the permission; onRequestPermissionsResult then dials
        // for MY_PERMISSIONS_REQUEST itself, and the intent built here goes unused on that path.
        twoOptionCallCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dealerMainPhone));
                if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST);

                    return;

                } else {
                    startActivity(call);
                }

            }
        });
        // Same flow and request code as the two-option call bar, so a grant dials dealerMainPhone
        // from onRequestPermissionsResult.
        threeOptionCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dealerMainPhone));

                if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST);
                    return;
                } else {
                    startActivity(call);
                }

            }
        });


        // The listener sits on the whole twoOptionEmail layout and sends a plain-text share with a
        // fixed subject and body. finish() closes this activity once the chooser starts; when no
        // activity can take the chooser, only the toast appears and the screen stays.
        twoOptionEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setData(Uri.parse("mailto:"));
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Your subject");
                i.putExtra(Intent.EXTRA_TEXT, "Email message goes here");
                try {
                    startActivity(Intent.createChooser(i, "Send mail..."));
                    finish();
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(HomeActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        threeOptionMail.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("mailto:" + dealerMainEmail + "?subject=" + "" + "&body=" + "");
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(uri);
                startActivity(Intent.createChooser(intent, "Send email"));
            }
        });


        // finish() after starting BrandSelectScreen removes this screen from the back stack, so
        // Back from the brand screen does not return here.
        ChangeBrandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, BrandSelectScreen.class);
                HomeActivity.this.startActivity(intent);
                HomeActivity.this.finish();
            }
        });


        // The route starts from the stored lati and longi, not a fresh fix, and ends at a
        // coordinate pair written in the code rather than a config value. setCancelable(false)
        // means Back does not close the dialog; only Ok or Cancel does.
        direction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setTitle("Directions");
                builder.setMessage("This will open your map\n " +
                        "application, are you sure\n want to exit?").setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                Intent navigation = new Intent(android.content.Intent.ACTION_VIEW,
                                        Uri.parse("http://maps.google.com/maps?saddr="
                                                + lati + "," + longi + "&daddr="
                                                + "33.076612" + "," + "-89.591719"));
                                startActivity(navigation);

                            }

                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
                final AlertDialog alert = builder.create();

                alert.show();
            }
        });
        // Sends the address text as a navigation query and targets the maps app with setPackage.
        // If that app is absent, startActivity throws ActivityNotFoundException, which the catch
        // turns into a stack trace only, so the tap appears to do nothing.
        directionThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setTitle("Directions");
                builder.setMessage("This will open your map\n " +
                        "application, are you sure\n want to exit?").setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {

                                try {
                                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + left_menu_title.getText().toString()
                                            + "&mode=d");
                                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                    mapIntent.setPackage("com.google.android.apps.maps");
                                    startActivity(mapIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
                final AlertDialog alert = builder.create();

                alert.show();
            }
        });
        // Identical to the directionThree listener and to GetDirectionClick; a change to the
        // navigation query must be made in all three.
        directionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setTitle("Directions");
                builder.setMessage("This will open your map\n " +
                        "application, are you sure\n want to exit?").setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                try {
                                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + left_menu_title.getText().toString()
                                            + "&mode=d");
                                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                    mapIntent.setPackage("com.google.android.apps.maps");
                                    startActivity(mapIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
                final AlertDialog alert = builder.create();

                alert.show();
            }
        });


        // Drawer views are found through slide_me because they belong to the left_menu layout, not
        // to the activity's content view.
        Dashboard = (TextView) slide_me.findViewById(R.id.dashboard);
        CallOurMainNumber = (TextView) slide_me.findViewById(R.id.callOurNumber);
        ContactUs = (TextView) slide_me.findViewById(R.id.callOurNumber1);
        VisitOurWebsite = (TextView) slide_me.findViewById(R.id.visitOurWebsite);
        GetDirection = (TextView) slide_me.findViewById(R.id.getDirection);
        RoadsideAssistance = (TextView) slide_me.findViewById(R.id.roadSideAssistance);
        SendUsFeedback = (TextView) slide_me.findViewById(R.id.sendUsFeedback);
        NewSales = (TextView) slide_me.findViewById(R.id.newSales);
        PreOwnedSales = (TextView) slide_me.findViewById(R.id.preOwnedSales);
        Services = (TextView) slide_me.findViewById(R.id.service);
        Parts = (TextView) slide_me.findViewById(R.id.parts);
        CollisionCenter = (TextView) slide_me.findViewById(R.id.collisionCenter);
        Finance = (TextView) slide_me.findViewById(R.id.finance);
        DealerNews = (TextView) slide_me.findViewById(R.id.dealerNews);
        ManufacturerNews = (TextView) slide_me.findViewById(R.id.manufactureNews);
        SocialMedia = (TextView) slide_me.findViewById(R.id.socialMedia);
        FinancialLinks = (TextView) slide_me.findViewById(R.id.financialLinks);
        HondaOwnersLink = (TextView) slide_me.findViewById(R.id.hondaOwnerLink);
        AboutUs = (TextView) slide_me.findViewById(R.id.aboutUs);
        DepartmentHours = (TextView) slide_me.findViewById(R.id.department_hours);

        DashboardImg = (ImageView) slide_me.findViewById(R.id.dashboardImg);
        CallOurMainNumberImg = (ImageView) slide_me.findViewById(R.id.callOurNumberImg);
        ContactUsImg = (ImageView) slide_me.findViewById(R.id.callOurNumberImg1);
        VisitOurWebsiteImg = (ImageView) slide_me.findViewById(R.id.visitOurWebsiteImg);
        GetDirectionImg = (ImageView) slide_me.findViewById(R.id.getDirectionImg);
        RoadsideAssistanceImg = (ImageView) slide_me.findViewById(R.id.roadSideAssistanceImg);
        SendUsFeedbackImg = (ImageView) slide_me.findViewById(R.id.sendUsFeedbackImg);
        NewSalesImg = (ImageView) slide_me.findViewById(R.id.newSalesImg);
        PreOwnedSalesImg = (ImageView) slide_me.findViewById(R.id.preOwnedSalesImg);
        ServicesImg = (ImageView) slide_me.findViewById(R.id.serviceImg);
        PartsImg = (ImageView) slide_me.findViewById(R.id.partsImg);
        CollisionCenterImg = (ImageView) slide_me.findViewById(R.id.collisionCenterImg);
        FinanceImg = (ImageView) slide_me.findViewById(R.id.financeImg);
        DealerNewsImg = (ImageView) slide_me.findViewById(R.id.dealerNewsImg);
        ManufacturerNewsImg = (ImageView) slide_me.findViewById(R.id.manufactureNewsImg);
        SocialMediaImg = (ImageView) slide_me.findViewById(R.id.socialMediaImg);
        FinancialLinksImg = (ImageView) slide_me.findViewById(R.id.financialLinksImg);
        HondaOwnersLinkImg = (ImageView) slide_me.findViewById(R.id.hondaOwnerLinkImg);
        AboutUsImg = (ImageView) slide_me.findViewById(R.id.aboutUsImg);
        DepartmentHoursImg = (ImageView) slide_me.findViewById(R.id.department_hoursImg);

        // Each drawer entry has a text and an image view, and both get a listener. Most pairs call
        // one shared handler, but some pairs repeat inline code, which then has to be changed in
        // both listeners.
        Dashboard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DashboardClick();

            }
        });

        DashboardImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DashboardClick();

            }
        });

        CallOurMainNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CallOurMainNumberClick();
            }
        });
        CallOurMainNumberImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CallOurMainNumberClick();
            }
        });
        ContactUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ContactUsClick();
            }
        });
        ContactUsImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ContactUsClick();
            }
        });
        // Opens whatever visit_our_website holds at tap time: the main site after a reset, or the
        // URL of the department picked last.
        VisitOurWebsite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(visit_our_website));
                startActivity(i);


            }
        });
        VisitOurWebsiteImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(visit_our_website));
                startActivity(i);

            }
        });

        GetDirection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GetDirectionClick();
            }
        });
        GetDirectionImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GetDirectionClick();
            }
        });
        RoadsideAssistance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, RoadsideScreen.class);
                HomeActivity.this.startActivity(intent);
            }
        });
        RoadsideAssistanceImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, RoadsideScreen.class);
                HomeActivity.this.startActivity(intent);
            }
        });

        SendUsFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Uses email_the_email: the main dealer's, or the department picked last.
                Uri uri = Uri.parse("mailto:" + email_the_email + "?subject=" + "" + "&body=" + "");
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(uri);
                startActivity(Intent.createChooser(intent, "Send email"));
            }
        });

        // Same as the text row above: the address comes from email_the_email at tap time.
        SendUsFeedbackImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("mailto:" + email_the_email + "?subject=" + "" + "&body=" + "");
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(uri);
                startActivity(Intent.createChooser(intent, "Send email"));
            }
        });


        // Each department entry calls a handler that repoints the shared targets and rewrites the
        // drawer header without closing the drawer. The next tap on call, website, feedback or
        // hours then acts on that department.
        NewSales.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SalesClick();
            }
        });
        NewSalesImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SalesClick();
            }
        });

        PreOwnedSales.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreOwnedSalesClick();
            }
        });
        PreOwnedSalesImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreOwnedSalesClick();
            }
        });

        Services.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ServiceClick();
            }
        });
        ServicesImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ServiceClick();
            }
        });

        Parts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PartsClick();
            }
        });
        PartsImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PartsClick();
            }
        });

        CollisionCenter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CollisionClick();
            }
        });
        CollisionCenterImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CollisionClick();
            }
        });

        Finance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FinanceClick();
            }
        });
        FinanceImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FinanceClick();
            }
        });

        DealerNews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DealerNewsClick();
            }
        });
        DealerNewsImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DealerNewsClick();
            }
        });

        ManufacturerNews.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ManufacturerNewsClick();
            }
        });
        ManufacturerNewsImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ManufacturerNewsClick();
            }
        });

        SocialMedia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SocialMediaClick();
            }
        });
        SocialMediaImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SocialMediaClick();
            }
        });

        // FinanciallinksScreen is started with no extras.
        FinancialLinks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, FinanciallinksScreen.class);
                HomeActivity.this.startActivity(intent);
            }
        });
        FinancialLinksImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, FinanciallinksScreen.class);
                HomeActivity.this.startActivity(intent);
            }
        });

        // When dealerOwnersURL is empty the tap does nothing.
        HondaOwnersLink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dealerOwnersURL.length() > 0) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(dealerOwnersURL));
                    startActivity(i);
                }
            }
        });
        HondaOwnersLinkImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dealerOwnersURL.length() > 0) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(dealerOwnersURL));
                    startActivity(i);
                }
            }
        });

        AboutUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AboutUsClick();
            }
        });
        AboutUsImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AboutUsClick();
            }
        });

        DepartmentHours.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DepartmentHoursClick();
            }
        });
        DepartmentHoursImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DepartmentHoursClick();
            }
        });


        // Fetches the config only when online. Offline, the dealer fields keep an earlier load's
        // values, or are empty on a first launch.
        contactList = new ArrayList<HashMap<String, String>>();
        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {

            try {


                // The dialog must exist before the request is queued, because both Volley
                // callbacks close it.
                pDialog = new ProgressDialog(HomeActivity.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();


                final JSONObject parameter = new JSONObject();


                // Request the config JSON from the provided URL.
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, url,
                        parameter, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        CallResponce(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the dialog closes. createDynamicListView never runs, so
                        // the tile list stays empty and the drawer rows keep the state onCreate
                        // gave them for this instance.
                        Toast.makeText(HomeActivity.this, "Error on fatch data!", Toast.LENGTH_SHORT).show();
                        pDialog.cancel();
                    }
                }) {

                    /**
                     * Passing some request headers
                     */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Replaces the request's headers with a single JSON content type.
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        return headers;
                    }
                };

                // Timeout, retry count and backoff multiplier come from constants in
                // HttpRequestVolley, so every request built with them shares one policy.
                RetryPolicy policy = new DefaultRetryPolicy(
                        HttpRequestVolley.MY_TIMEOUT,
                        HttpRequestVolley.MY_DEFAULT_MAX_RETRIES,
                        HttpRequestVolley.MY_DEFAULT_BACKOFF_MULT);

                jsObjRequest.setRetryPolicy(policy);

            /* Add the request to the RequestQueue.*/
                HttpRequestVolley.getInstance(HomeActivity.this).addToRequestQueue(jsObjRequest, "getdata");

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //Internet connection is not present
            NCTRewards = "0";
            createDynamicListView();
            Toast.makeText(this, "Internet Connection Is not Available",
                    Toast.LENGTH_SHORT).show();
        }


        // Resets the shared targets to the main dealer before opening the drawer, so a department
        // picked earlier does not carry over into the next visit.
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call_the_number = dealerMainPhone;
                visit_our_website = dealerWebsite;
                email_the_email = dealerMainEmail;
                send_us_feedback = dealerAppointmentURL;

                TextView t1 = (TextView) slide_me.findViewById(R.id.callOurNumber);
                t1.setText("Call Us");
                TextView t = (TextView) slide_me.findViewById(R.id.department_Header);
                View first = slide_me.findViewById(R.id.startLeft);
                // Asks the parent of the first drawer row to bring that row into view, which in a
                // scrolling parent moves the drawer back to its top.
                first.getParent().requestChildFocus(first, first);
                t.setText("Departments and Numbers");
                slide_me.findViewById(R.id.rlthree3).setVisibility(View.VISIBLE);
                slide_me.findViewById(R.id.rlthree4).setVisibility(View.VISIBLE);
                slide_me.findViewById(R.id.rlthree5).setVisibility(View.VISIBLE);

                // rlthree6 is hidden for the main dealer; only the department handlers show it.
                slide_me.findViewById(R.id.rlthree6).setVisibility(View.GONE);


                // Before any config has loaded, the fields are empty and these rows stay hidden.
                if (dealerMainPhone.length() <= 0) {
                    slide_me.findViewById(R.id.rlthree1).setVisibility(View.GONE);
                }

                if (dealerMainEmail.length() <= 0) {
                    slide_me.findViewById(R.id.rlthree2).setVisibility(View.GONE);
                }
                if (dealerWebsite.length() <= 0) {
                    slide_me.findViewById(R.id.rlthree3).setVisibility(View.GONE);
                }

                // The roadside row follows dealerRoadsideAssistance, overriding the VISIBLE set
                // just above.
                if (dealerRoadsideAssistance.length() > 0) {
                    slide_me.findViewById(R.id.rlthree5).setVisibility(View.VISIBLE);
                } else {
                    slide_me.findViewById(R.id.rlthree5).setVisibility(View.GONE);
                }


                // toggleDrawer flips the drawer's state, so it opens when it was closed.
                slide_me.toggleDrawer();
            }

        });

    }

    /**
     * Declared here but assigned in onCreate. LoadImages reads them and runs only through
     * createDynamicListView, whose callers come after that assignment.
     */
    ImageView homeActivityMain_background, homeActivity_logo;


    // Opens the dealer contact page
    private void ContactUsClick() {
        // Opens dealerContactURL as read at tap time. GetContacts hides drawer row rlthree11 when
        // the config has no dealerContactURL.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(dealerContactURL));
        startActivity(i);
    }


    /**
     * Needs CALL_PHONE before the confirmation dialog appears. When the permission is requested
     * instead, the later grant dials call_the_number directly, with no dialog.
     */
    private void CallOurMainNumberClick() {


        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_DEPARTMENT);
        } else {
            // The permission is already granted, so CALL can show its dialog and then dial
            // call_the_number.
            CALL();
        }

    }


    /**
     * Resets the shared action targets and the drawer to the main dealer. Every department
     * handler changes these same fields, so this method has to restore them.
     */
    private void DashboardClick() {

        call_the_number = dealerMainPhone;
        visit_our_website = dealerWebsite;
        email_the_email = dealerMainEmail;
        send_us_feedback = dealerAppointmentURL;

        TextView t = (TextView) slide_me.findViewById(R.id.callOurNumber);
        t.setText("Call Us");
        TextView text = (TextView) slide_me.findViewById(R.id.department_Header);
        // rl45 is asked to lay out again, and rl4, found in the activity's view tree, is brought
        // into view by its parent.
        View first = slide_me.findViewById(R.id.rl45);
        first.requestLayout();
        View second = findViewById(R.id.rl4);
        second.getParent().requestChildFocus(second, second);

        // The header loses a department's name and hours and returns to the general title.
        text.setText("Departments and Numbers");
        slide_me.findViewById(R.id.rlthree3).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree4).setVisibility(View.VISIBLE);

        // The roadside row follows dealerRoadsideAssistance; an empty value hides it.
        if (dealerRoadsideAssistance.length() > 0) {
            slide_me.findViewById(R.id.rlthree5).setVisibility(View.VISIBLE);
        } else {
            slide_me.findViewById(R.id.rlthree5).setVisibility(View.GONE);
        }

        // The hours row rlthree6 belongs to the department views, so it is hidden here.
        slide_me.findViewById(R.id.rlthree6).setVisibility(View.GONE);

        // Unlike the department handlers, the reset also flips the drawer.
        slide_me.toggleDrawer();
    }


    /**
     * The Ok action sends the text of left_menu_title as a navigation query with mode d; after
     * GetContacts.onPostExecute that text is the dealer name, street and city line separated by
     * newlines. When the maps app is absent, ActivityNotFoundException is caught and only printed.
     */
    private void GetDirectionClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Directions");
        builder.setMessage("This will open your map\n " +
                "application, are you sure\n want to exit?").setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {


                        try {
                            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + left_menu_title.getText().toString()
                                    + "&mode=d");
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            startActivity(mapIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();

    }


    private void DepartmentHoursClick() {

        // A dialog built from departmenthours with no title bar; the transparent window background
        // leaves only the layout's own drawing visible.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.departmenthours);

        TextView departmentHoursYes = (TextView) dialog.findViewById(R.id.departmentHoursYes);
        TextView departmentHoursText = (TextView) dialog.findViewById(R.id.departmentHoursText);

        // TextView treats a null departments_hours as empty text, so before any department is
        // picked the dialog opens blank instead of failing.
        departmentHoursText.setText(departments_hours);


        dialog.show();

        // The listener is set after show(), but both run on the main thread, so the button has its
        // listener before any tap reaches it.
        departmentHoursYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

    }


    /**
     * The About text travels as the "dealerAboutText" extra with a trailing newline; the drawer
     * closes after the screen starts.
     */
    private void AboutUsClick() {
        Intent intent = new Intent(HomeActivity.this, AboutUsScreen.class);
        intent.putExtra("dealerAboutText", dealerAboutText + "\n");
        startActivity(intent);
        slide_me.toggleDrawer();
    }

    /**
     * Passes five social URLs as extras; any of them is an empty string when the config lacked its
     * key. The other social fields parsed by GetContacts are not passed.
     */
    private void SocialMediaClick() {
        Intent intent = new Intent(HomeActivity.this, SocialMediaScreen.class);
        intent.putExtra("facebook", dealerFacebookURL);
        intent.putExtra("twitter", dealerTwitterURL);
        intent.putExtra("youtube", dealerYouTubeURL);
        intent.putExtra("googleplus", dealerGooglePlusURL);
        intent.putExtra("blog", dealerBlogURL);
        HomeActivity.this.startActivity(intent);

        slide_me.toggleDrawer();
    }

    /**
     * RssScreen gets the bundled manfactNews_Url page and a title; dealerManufacturerNewsRSS only
     * decides row visibility in createDynamicListView.
     */
    private void ManufacturerNewsClick() {
        Intent intent = new Intent(HomeActivity.this, RssScreen.class);
        intent.putExtra("url", manfactNews_Url);
        intent.putExtra("name", "Manufacturer News");
        HomeActivity.this.startActivity(intent);
        slide_me.toggleDrawer();
    }

    /**
     * Same pattern with the bundled dealer news page and its title.
     */
    private void DealerNewsClick() {
        Intent intent = new Intent(HomeActivity.this, RssScreen.class);
        intent.putExtra("url", dealerNews_Url);
        intent.putExtra("name", "Dealer News");
        HomeActivity.this.startActivity(intent);
        slide_me.toggleDrawer();
    }


    /**
     * Like the other department handlers, points the shared targets at this department's fields,
     * keeps send_us_feedback on the main appointment URL, shows rows rlthree1 to rlthree5 and puts
     * the name and hours in the header. Here, as in the parts, service and sales handlers, an
     * empty phone, email or website field then hides its row. The drawer is not toggled, so it
     * stays open on the changed rows.
     */
    private void FinanceClick() {
        call_the_number = dealerFinancePhone;
        visit_our_website = dealerFinanceURL;
        email_the_email = dealerFinanceEmail;
        send_us_feedback = dealerAppointmentURL;
        departments_hours = dealerFinanceHours;
        TextView text = (TextView) slide_me.findViewById(R.id.department_Header);
        View first = slide_me.findViewById(R.id.rl45);
        slide_me.findViewById(R.id.rlthree1).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree2).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree3).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree4).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree5).setVisibility(View.VISIBLE);
        text.requestLayout();
        first.requestLayout();
        View second = findViewById(R.id.rl45);
        second.getParent().requestChildFocus(second, second);
        // With dealerFinanceHours "Mon-Fri 9-6" the header reads Finance on one line and Mon-Fri
        // 9-6 on the next; with empty hours the second line is blank.
        text.setText("Finance\n" + dealerFinanceHours);
        // An empty phone hides rlthree1; the email and website checks below do the same for
        // rlthree2 and rlthree3.
        if (dealerFinancePhone.length() <= 0) {
            slide_me.findViewById(R.id.rlthree1).setVisibility(View.GONE);
        }

        if (dealerFinanceEmail.length() <= 0) {
            slide_me.findViewById(R.id.rlthree2).setVisibility(View.GONE);
        }
        if (dealerFinanceURL.length() <= 0) {
            slide_me.findViewById(R.id.rlthree3).setVisibility(View.GONE);
        }

        if (dealerFinanceHours.length() > 0) {
            slide_me.findViewById(R.id.rlthree6).setVisibility(View.VISIBLE);
        } else {
            slide_me.findViewById(R.id.rlthree6).setVisibility(View.VISIBLE);
        }

        if (dealerRoadsideAssistance.length() > 0) {
            slide_me.findViewById(R.id.rlthree5).setVisibility(View.VISIBLE);
        } else {
            slide_me.findViewById(R.id.rlthree5).setVisibility(View.GONE);
        }

        slide_me.findViewById(R.id.rlthree5).setVisibility(View.GONE);
        slide_me.findViewById(R.id.rlthree4).setVisibility(View.VISIBLE);
        TextView t = (TextView) slide_me.findViewById(R.id.callOurNumber);
        // The call row's label names the department; DashboardClick and the menu button set it
        // back to Call Us.
        t.setText("Call Finance Department");
    }


    /**
     * Points the shared targets at the collision center fields, with the same header and
     * call-label steps as the other department handlers.
     */
    private void CollisionClick() {
        call_the_number = dealerCollisionCenterPhone;
        visit_our_website = dealerCollisionCenterURL;
        email_the_email = dealerCollisionCenterEmail;
        send_us_feedback = dealerAppointmentURL;
        departments_hours = dealerCollisionCenterHours;
        TextView text = (TextView) slide_me.findViewById(R.id.department_Header);
        View first = slide_me.findViewById(R.id.rl45);
        slide_me.findViewById(R.id.rlthree1).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree2).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree3).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree4).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree5).setVisibility(View.VISIBLE);
        text.requestLayout();
        first.requestLayout();
        View second = findViewById(R.id.rl45);
        second.getParent().requestChildFocus(second, second);
        text.setText("Collision Center\n" + dealerCollisionCenterHours);


        slide_me.findViewById(R.id.rlthree5).setVisibility(View.GONE);
        slide_me.findViewById(R.id.rlthree4).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree6).setVisibility(View.VISIBLE);
        TextView t = (TextView) slide_me.findViewById(R.id.callOurNumber);
        t.setText("Call Collision Center Department");
    }


    /**
     * Parts version of the department handler. call_the_number becomes dealerPartsPhone, so the
     * next tap on the call row offers to dial the parts number.
     */
    private void PartsClick() {
        call_the_number = dealerPartsPhone;
        visit_our_website = dealerPartsURL;
        email_the_email = dealerPartsEmail;
        send_us_feedback = dealerAppointmentURL;
        departments_hours = dealerPartsHours;
        slide_me.findViewById(R.id.rlthree1).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree2).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree3).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree4).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree5).setVisibility(View.VISIBLE);
        TextView text = (TextView) slide_me.findViewById(R.id.department_Header);
        View first = slide_me.findViewById(R.id.rl45);
        first.requestLayout();
        text.requestLayout();
        View second = findViewById(R.id.rl45);
        second.getParent().requestChildFocus(second, second);
        // With dealerPartsHours "8-5" the header shows Parts above 8-5.
        text.setText("Parts\n" + dealerPartsHours);
        if (dealerPartsPhone.length() <= 0) {
            slide_me.findViewById(R.id.rlthree1).setVisibility(View.GONE);
        }
        if (dealerPartsEmail.length() <= 0) {
            slide_me.findViewById(R.id.rlthree2).setVisibility(View.GONE);
        }
        if (dealerPartsURL.length() <= 0) {
            slide_me.findViewById(R.id.rlthree3).setVisibility(View.GONE);
        }

        if (dealerPartsHours.length() > 0) {
            slide_me.findViewById(R.id.rlthree6).setVisibility(View.VISIBLE);
        } else {
            slide_me.findViewById(R.id.rlthree6).setVisibility(View.VISIBLE);
        }

        if (dealerRoadsideAssistance.length() > 0) {
            slide_me.findViewById(R.id.rlthree5).setVisibility(View.VISIBLE);
        } else {
            slide_me.findViewById(R.id.rlthree5).setVisibility(View.GONE);
        }

        slide_me.findViewById(R.id.rlthree5).setVisibility(View.GONE);
        slide_me.findViewById(R.id.rlthree4).setVisibility(View.VISIBLE);
        TextView t = (TextView) slide_me.findViewById(R.id.callOurNumber);
        t.setText("Call Parts Department");
    }


    /**
     * Service version of the department handler. The order of the target assignments does not
     * matter, because nothing reads them until the next tap.
     */
    private void ServiceClick() {
        call_the_number = dealerServicePhone;
        visit_our_website = dealerServiceURL;
        send_us_feedback = dealerAppointmentURL;
        email_the_email = dealerServiceEmail;
        departments_hours = dealerServiceHours;
        TextView text = (TextView) slide_me.findViewById(R.id.department_Header);
        View first = slide_me.findViewById(R.id.rl45);
        first.requestLayout();
        text.requestLayout();
        View second = findViewById(R.id.rl45);
        second.getParent().requestChildFocus(second, second);
        slide_me.findViewById(R.id.rlthree1).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree2).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree3).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree4).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree5).setVisibility(View.VISIBLE);
        text.setText("Service\n" + dealerServiceHours);

        if (dealerServicePhone.length() <= 0) {

            slide_me.findViewById(R.id.rlthree1).setVisibility(View.GONE);
        }
        if (dealerServiceEmail.length() <= 0) {

            slide_me.findViewById(R.id.rlthree2).setVisibility(View.GONE);
        }
        if (dealerServiceURL.length() <= 0) {

            slide_me.findViewById(R.id.rlthree3).setVisibility(View.GONE);
        }

        if (dealerServiceHours.length() > 0) {
            slide_me.findViewById(R.id.rlthree6).setVisibility(View.VISIBLE);
        } else {
            slide_me.findViewById(R.id.rlthree6).setVisibility(View.VISIBLE);
        }

        if (dealerRoadsideAssistance.length() > 0) {
            slide_me.findViewById(R.id.rlthree5).setVisibility(View.VISIBLE);
        } else {
            slide_me.findViewById(R.id.rlthree5).setVisibility(View.GONE);
        }

        slide_me.findViewById(R.id.rlthree5).setVisibility(View.GONE);
        slide_me.findViewById(R.id.rlthree4).setVisibility(View.VISIBLE);
        TextView t = (TextView) slide_me.findViewById(R.id.callOurNumber);
        t.setText("Call Service Department");
    }


    /**
     * Pre-owned sales version of the department handler.
     */
    private void PreOwnedSalesClick() {
        call_the_number = dealerPreOwnedSalesPhone;
        visit_our_website = dealerPreOwnedSalesURL;
        email_the_email = dealerPreOwnedSalesEmail;
        send_us_feedback = dealerAppointmentURL;
        departments_hours = dealerPreOwnedSalesHours;
        slide_me.findViewById(R.id.rlthree1).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree2).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree3).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree4).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree5).setVisibility(View.VISIBLE);
        TextView text = (TextView) slide_me.findViewById(R.id.department_Header);
        View first = slide_me.findViewById(R.id.rl45);
        first.requestLayout();
        text.requestLayout();
        View second = findViewById(R.id.rl45);
        second.getParent().requestChildFocus(second, second);
        // setSingleLine(false) lets the header wrap onto a second line, so the hours after the
        // newline appear under the department name.
        text.setSingleLine(false);
        text.setText("Pre-Owned Sales\n" + dealerPreOwnedSalesHours);

        if (dealerPreOwnedSalesPhone.length() <= 0) {

            slide_me.findViewById(R.id.rlthree1).setVisibility(View.GONE);
        }
        if (dealerPreOwnedSalesEmail.length() <= 0) {

            slide_me.findViewById(R.id.rlthree2).setVisibility(View.GONE);
        }
        if (dealerPreOwnedSalesURL.length() <= 0) {

            slide_me.findViewById(R.id.rlthree3).setVisibility(View.GONE);
        }

        if (dealerPreOwnedSalesHours.length() > 0) {

            slide_me.findViewById(R.id.rlthree6).setVisibility(View.VISIBLE);
        } else {

            slide_me.findViewById(R.id.rlthree6).setVisibility(View.VISIBLE);
        }

        if (dealerRoadsideAssistance.length() > 0) {
            slide_me.findViewById(R.id.rlthree5).setVisibility(View.VISIBLE);
        } else {
            slide_me.findViewById(R.id.rlthree5).setVisibility(View.GONE);
        }

        slide_me.findViewById(R.id.rlthree5).setVisibility(View.GONE);
        slide_me.findViewById(R.id.rlthree4).setVisibility(View.VISIBLE);
        TextView t = (TextView) slide_me.findViewById(R.id.callOurNumber);
        t.setText("Call Pre-Owned Sales Department");
    }


    /**
     * New sales version of the department handler. Only this handler and PreOwnedSalesClick call
     * setSingleLine(false) on the header before setting its text.
     */
    private void SalesClick() {
        call_the_number = dealerNewSalesPhone;
        visit_our_website = dealerNewSalesURL;
        email_the_email = dealerNewSalesEmail;
        send_us_feedback = dealerAppointmentURL;
        departments_hours = dealerNewSalesHours;
        TextView text = (TextView) slide_me.findViewById(R.id.department_Header);
        View first = slide_me.findViewById(R.id.rl45);
        first.requestLayout();
        text.requestLayout();
        View second = findViewById(R.id.rl45);
        second.getParent().requestChildFocus(second, second);
        text.setSingleLine(false);
        text.setText("New Sales\n" + dealerNewSalesHours);
        slide_me.findViewById(R.id.rlthree1).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree2).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree3).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree4).setVisibility(View.VISIBLE);
        slide_me.findViewById(R.id.rlthree5).setVisibility(View.VISIBLE);


        if (dealerNewSalesPhone.length() <= 0) {
            slide_me.findViewById(R.id.rlthree1).setVisibility(View.GONE);
        }

        if (dealerNewSalesEmail.length() <= 0) {
            slide_me.findViewById(R.id.rlthree2).setVisibility(View.GONE);
        }
        if (dealerNewSalesURL.length() <= 0) {
            slide_me.findViewById(R.id.rlthree3).setVisibility(View.GONE);
        }

        if (dealerNewSalesHours.length() > 0) {
            slide_me.findViewById(R.id.rlthree6).setVisibility(View.VISIBLE);
        } else {
            slide_me.findViewById(R.id.rlthree6).setVisibility(View.VISIBLE);
        }

        if (dealerRoadsideAssistance.length() > 0) {
            slide_me.findViewById(R.id.rlthree5).setVisibility(View.VISIBLE);
        } else {
            slide_me.findViewById(R.id.rlthree5).setVisibility(View.GONE);
        }

        slide_me.findViewById(R.id.rlthree5).setVisibility(View.GONE);
        slide_me.findViewById(R.id.rlthree4).setVisibility(View.VISIBLE);
        TextView t = (TextView) slide_me.findViewById(R.id.callOurNumber);
        t.setText("Call Sales Department");
    }


    /**
     * Confirms before dialing call_the_number. The dialog text reads the number when the dialog is
     * built, and the yes button reads it again at tap time. CallOurMainNumberClick checks
     * CALL_PHONE before calling this method, since ACTION_CALL without that permission throws
     * SecurityException.
     */
    public void CALL() {
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.call_dialog);

        TextView no = (TextView) dialog.findViewById(R.id.emergency_dialog_no);
        TextView yes = (TextView) dialog.findViewById(R.id.emergency_dialog_yes);
        TextView textDialog = (TextView) dialog.findViewById(R.id.textDialog2);


        // With call_the_number "555-0100" the text reads Would You Like To Call 555-0100.
        textDialog.setText("Would You Like To Call " + call_the_number);

        dialog.show();

        no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        yes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);

                intent.setData(Uri.parse("tel:" + call_the_number));
                HomeActivity.this.startActivity(intent);
                dialog.dismiss();

            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the three request codes this class issues are handled; any other code falls through
        // and does nothing.
        switch (requestCode) {
            // A grant dials dealerMainPhone for the home screen's Call buttons, and call_the_number
            // (the department picked last) for the menu's call row.
            case MY_PERMISSIONS_REQUEST:
            case MY_PERMISSIONS_REQUEST_CALL_DEPARTMENT: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // For example, after ServiceClick code 43 dials dealerServicePhone, while code
                    // 42 dials dealerMainPhone whichever department is selected.
                    Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + (requestCode == MY_PERMISSIONS_REQUEST ? dealerMainPhone : call_the_number)));
                    startActivity(call);
                } else {

                    Toast.makeText(HomeActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // A grant resumes the alarm flow where StartAlarmActivity left it; a denial ends it
            // with a toast.
            case MY_PERMISSIONS_REQUEST_READ_LOCATION: {
               if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                   CheckBluetoothThenLogin();
                }else{
                   Toast.makeText(HomeActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
               }
                return;
            }

        }


    }


    /**
     * Runs on the main thread from the Volley listener and prints the whole response to standard
     * output. It then hands the response to a new GetContacts, so parsing runs on the AsyncTask
     * background thread.
     */
    public void CallResponce(JSONObject result) {
        System.out.println("result.." + result);
        try {
            // A new task is created each time, since an AsyncTask instance can execute only once.
            new GetContacts(result).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Nothing is saved here. After recreation onCreate runs again and refetches, and the dealer
     * data survives only through the static fields while the process lives.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }


    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Picasso loads asynchronously and returns at once. backgroundImage feeds both the home
     * background and the drawer's backimgview, and logo feeds both the home logo and the drawer
     * header; the values are whatever the last parse with dealerImages set.
     */
    public void LoadImages() {

        Picasso.with(this)
                .load(backgroundImage)
                .into(homeActivityMain_background);

        Picasso.with(this)
                .load(logo)
                .into(homeActivity_logo);

        Picasso.with(this)
                .load(logo)
                .into(leftHeader);

        Picasso.with(this)
                .load(backgroundImage)
                .into(backimgview);
    }

    /**
     * Async task that parses the received config JSON into the dealer fields
     */
    private class GetContacts extends AsyncTask<Void, Void, Void> {
        /**
         * The JSON handed over by CallResponce; when it is null, doInBackground logs an error
         * instead of parsing.
         */
        JSONObject result;

        GetContacts(JSONObject result) {
            this.result = result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs off the main thread and writes the static and instance fields that onPostExecute
         * and the drawer handlers read later. Views must not be touched here, which is why the
         * contact row is hidden through runOnUiThread. onPostExecute runs on the main thread after
         * this returns, whether parsing succeeded or stopped at the catch.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            if (result != null) {
                try {
                    // Throws JSONException when the response has no config object, ending the
                    // parse before any field is written.
                    contacts = result.getJSONObject(TAG_CONFIG);
                    for (int s = 0; s < contacts.length(); s++) {

                        JSONObject config = contacts.getJSONObject("configMetaData");
                        System.out.println("configMetaData= " + config);
                        // The value is discarded; the call still throws when configMetaData has no
                        // configVersion, which ends parsing at the catch before any dealer field
                        // is written.
                        config.getString("configVersion");


                        // dealerInfo is required in the same way: an absent object throws and
                        // leaves every dealer field as it was.
                        JSONObject dealerInfo = contacts.getJSONObject("dealerInfo");

                        // isNull is true both for an absent key and for JSON null, so either case
                        // gives the empty default. Every dealerInfo field below follows this
                        // pattern.
                        if (!dealerInfo.isNull("dealerOverview")) {
                            dealerOverview = dealerInfo.getString("dealerOverview");
                        } else {
                            dealerOverview = "";
                        }

                        // kSavingsCard defaults to "0", not to an empty string, when absent.
                        if (!dealerInfo.isNull("kSavingsCard")) {
                            kSavingsCard = dealerInfo.getString("kSavingsCard");
                        } else {
                            kSavingsCard = "0";
                        }

                        // An absent NCTRewards becomes "", which is not "1", so no rewards tile is
                        // added.
                        if (!dealerInfo.isNull("NCTRewards")) {
                            NCTRewards = dealerInfo.getString("NCTRewards");
                        } else {
                            NCTRewards = "";
                        }

                        // An absent alarmEnabled likewise gives no alarm tile.
                        if (!dealerInfo.isNull("alarmEnabled")) {
                            alarmEnabled = dealerInfo.getString("alarmEnabled");
                        } else {
                            alarmEnabled = "";
                        }


                        if (!dealerInfo.isNull("dealerName")) {
                            dealerName = dealerInfo.getString("dealerName");
                        } else {
                            dealerName = "";
                        }

                        if (!dealerInfo.isNull("dealerTagLine")) {
                            dealerTagLine = dealerInfo.getString("dealerTagLine");
                        } else {
                            dealerTagLine = "";
                        }

                        if (!dealerInfo.isNull("dealerAboutText")) {
                            dealerAboutText = dealerInfo.getString("dealerAboutText");
                        } else {
                            dealerAboutText = "";
                        }

                        if (!dealerInfo.isNull("dealerStreet")) {
                            dealerStreet = dealerInfo.getString("dealerStreet");
                        } else {
                            dealerStreet = "";
                        }

                        if (!dealerInfo.isNull("dealerCity")) {
                            dealerCity = dealerInfo.getString("dealerCity");
                        } else {
                            dealerCity = "";
                        }

                        if (!dealerInfo.isNull("dealerState")) {
                            dealerState = dealerInfo.getString("dealerState");
                        } else {
                            dealerState = "";
                        }

                        if (!dealerInfo.isNull("dealerZip")) {
                            dealerZip = dealerInfo.getString("dealerZip");
                        } else {
                            dealerZip = "";
                        }

                        // dealerMainPhone, together with dealerMainEmail below, decides which
                        // contact bar createDynamicListView shows and which number the home call
                        // bars dial.
                        if (!dealerInfo.isNull("dealerMainPhone")) {
                            dealerMainPhone = dealerInfo.getString("dealerMainPhone");
                        } else {
                            dealerMainPhone = "";
                        }

                        if (!dealerInfo.isNull("dealerMainFax")) {
                            dealerMainFax = dealerInfo.getString("dealerMainFax");
                        } else {
                            dealerMainFax = "";
                        }

                        if (!dealerInfo.isNull("dealerMainEmail")) {
                            dealerMainEmail = dealerInfo.getString("dealerMainEmail");
                        } else {
                            dealerMainEmail = "";
                        }

                        if (!dealerInfo.isNull("dealerWebsite")) {
                            dealerWebsite = dealerInfo.getString("dealerWebsite");
                        } else {
                            dealerWebsite = "";
                        }

                        if (!dealerInfo.isNull("dealerContactURL")) {
                            dealerContactURL = dealerInfo.getString("dealerContactURL");
                        } else {
                            dealerContactURL = "";

                            // Views must be changed on the main thread, so hiding rlthree11 is
                            // posted there from this background method; it may run before or after
                            // the rest of the parse.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    slide_me.findViewById(R.id.rlthree11).setVisibility(View.GONE);
                                }
                            });

                        }

                        if (!dealerInfo.isNull("dealerAppointmentURL")) {
                            dealerAppointmentURL = dealerInfo.getString("dealerAppointmentURL");
                        } else {
                            dealerAppointmentURL = "";
                        }

                        if (!dealerInfo.isNull("dealerTestimonialURL")) {
                            dealerTestimonialURL = dealerInfo.getString("dealerTestimonialURL");
                        } else {
                            dealerTestimonialURL = "";
                        }

                        if (!dealerInfo.isNull("dealerReputationURL")) {
                            dealerReputationURL = dealerInfo.getString("dealerReputationURL");
                        } else {
                            dealerReputationURL = "";
                        }

                        if (!dealerInfo.isNull("dealerHistoryURL")) {
                            dealerHistoryURL = dealerInfo.getString("dealerHistoryURL");
                        } else {
                            dealerHistoryURL = "";
                        }

                        if (!dealerInfo.isNull("dealerEmploymentURL")) {
                            dealerEmploymentURL = dealerInfo.getString("dealerEmploymentURL");
                        } else {
                            dealerEmploymentURL = "";
                        }

                        if (!dealerInfo.isNull("dealerNewsletterURL")) {
                            dealerNewsletterURL = dealerInfo.getString("dealerNewsletterURL");
                        } else {
                            dealerNewsletterURL = "";
                        }

                        if (!dealerInfo.isNull("dealerBlogURL")) {
                            dealerBlogURL = dealerInfo.getString("dealerBlogURL");
                        } else {
                            dealerBlogURL = "";
                        }

                        if (!dealerInfo.isNull("dealerFacebookURL")) {
                            dealerFacebookURL = dealerInfo.getString("dealerFacebookURL");
                        } else {
                            dealerFacebookURL = "";
                        }


                        if (!dealerInfo.isNull("dealerTwitterURL")) {
                            dealerTwitterURL = dealerInfo.getString("dealerTwitterURL");
                        } else {
                            dealerTwitterURL = "";
                        }

                        if (!dealerInfo.isNull("dealerDealerRaterURL")) {
                            dealerDealerRaterURL = dealerInfo.getString("dealerDealerRaterURL");
                        } else {
                            dealerDealerRaterURL = "";
                        }


                        if (!dealerInfo.isNull("dealerGooglePlusURL")) {
                            dealerGooglePlusURL = dealerInfo.getString("dealerGooglePlusURL");
                        } else {
                            dealerGooglePlusURL = "";
                        }

                        if (!dealerInfo.isNull("dealerYelpURL")) {
                            dealerYelpURL = dealerInfo.getString("dealerYelpURL");
                        } else {
                            dealerYelpURL = "";
                        }

                        if (!dealerInfo.isNull("dealerYouTubeURL")) {
                            dealerYouTubeURL = dealerInfo.getString("dealerYouTubeURL");
                        } else {
                            dealerYouTubeURL = "";
                        }

                        if (!dealerInfo.isNull("dealerEbayURL")) {
                            dealerEbayURL = dealerInfo.getString("dealerEbayURL");
                        } else {
                            dealerEbayURL = "";
                        }

                        if (!dealerInfo.isNull("dealerKBBURL")) {
                            dealerKBBURL = dealerInfo.getString("dealerKBBURL");
                        } else {
                            dealerKBBURL = "";
                        }

                        if (!dealerInfo.isNull("dealerFinancialURL")) {
                            dealerFinancialURL = dealerInfo.getString("dealerFinancialURL");
                        } else {
                            dealerFinancialURL = "";
                        }

                        if (!dealerInfo.isNull("dealerBenefitsURL")) {
                            dealerBenefitsURL = dealerInfo.getString("dealerBenefitsURL");
                        } else {
                            dealerBenefitsURL = "";
                        }

                        if (!dealerInfo.isNull("dealerCarWashDays")) {
                            dealerCarWashDays = dealerInfo.getString("dealerCarWashDays");
                        } else {
                            dealerCarWashDays = "";

                        }

                        if (!dealerInfo.isNull("dealerCarWashHours")) {
                            dealerCarWashHours = dealerInfo.getString("dealerCarWashHours");
                        } else {
                            dealerCarWashHours = "";

                        }

                        if (!dealerInfo.isNull("dealerCarWashPhone")) {
                            dealerCarWashPhone = dealerInfo.getString("dealerCarWashPhone");
                        } else {
                            dealerCarWashPhone = "";

                        }

                        if (!dealerInfo.isNull("dealerNewSalesPhone")) {
                            dealerNewSalesPhone = dealerInfo.getString("dealerNewSalesPhone");
                        } else {
                            dealerNewSalesPhone = "";

                        }

                        if (!dealerInfo.isNull("dealerNewSalesURL")) {
                            dealerNewSalesURL = dealerInfo.getString("dealerNewSalesURL");
                        } else {
                            dealerNewSalesURL = "";

                        }

                        if (!dealerInfo.isNull("dealerNewSalesEmail")) {
                            dealerNewSalesEmail = dealerInfo.getString("dealerNewSalesEmail");
                        } else {
                            dealerNewSalesEmail = "";

                        }

                        if (!dealerInfo.isNull("dealerNewSalesInventoryURL")) {
                            dealerNewSalesInventoryURL = dealerInfo.getString("dealerNewSalesInventoryURL");
                        } else {
                            dealerNewSalesInventoryURL = "";

                        }

                        if (!dealerInfo.isNull("dealerNewSalesSpecialsURL")) {
                            dealerNewSalesSpecialsURL = dealerInfo.getString("dealerNewSalesSpecialsURL");
                        } else {
                            dealerNewSalesSpecialsURL = "";

                        }

                        if (!dealerInfo.isNull("dealerNewSalesDays")) {
                            dealerNewSalesDays = dealerInfo.getString("dealerNewSalesDays");
                        } else {
                            dealerNewSalesDays = "";

                        }

                        if (!dealerInfo.isNull("dealerNewSalesHours")) {
                            dealerNewSalesHours = dealerInfo.getString("dealerNewSalesHours");
                        } else {
                            dealerNewSalesHours = "";
                        }


                        if (!dealerInfo.isNull("dealerPreOwnedSalesPhone")) {
                            dealerPreOwnedSalesPhone = dealerInfo.getString("dealerPreOwnedSalesPhone");
                        } else {
                            dealerPreOwnedSalesPhone = "";

                        }

                        if (!dealerInfo.isNull("dealerPreOwnedSalesURL")) {
                            dealerPreOwnedSalesURL = dealerInfo.getString("dealerPreOwnedSalesURL");
                        } else {
                            dealerPreOwnedSalesURL = "";

                        }

                        if (!dealerInfo.isNull("dealerPreOwnedSalesEmail")) {
                            dealerPreOwnedSalesEmail = dealerInfo.getString("dealerPreOwnedSalesEmail");
                        } else {
                            dealerPreOwnedSalesEmail = "";

                        }


                        // dealerOwnersURL drives the owners drawer entry and the OWNER'S LINK
                        // tile, and both skip an empty value.
                        if (!dealerInfo.isNull("dealerOwnersURL")) {
                            dealerOwnersURL = dealerInfo.getString("dealerOwnersURL");
                        } else {
                            dealerOwnersURL = "";

                        }



                        // A non-empty MemberMallURL adds the MEMBER MALL tile, which opens that
                        // URL with ACTION_VIEW.
                        if (!dealerInfo.isNull("MemberMallURL")) {
                            MemberMallURL = dealerInfo.getString("MemberMallURL");
                        } else {
                            MemberMallURL = "";

                        }



                        // enablemall defaults to "0" when absent.
                        if (!dealerInfo.isNull("enablemall")) {
                            enablemall = dealerInfo.getString("enablemall");
                        } else {
                            enablemall = "0";
                        }



                        // An empty dealerRewardsURL sends the MY REWARDS tile to RewardsActivity
                        // instead of a browser.
                        if (!dealerInfo.isNull("dealerRewardsURL")) {
                            dealerRewardsURL = dealerInfo.getString("dealerRewardsURL");
                        } else {
                            dealerRewardsURL = "";

                        }


                        if (!dealerInfo.isNull("dealerPreOwnedSalesInventoryURL")) {
                            dealerPreOwnedSalesInventoryURL = dealerInfo.getString("dealerPreOwnedSalesInventoryURL");
                        } else {
                            dealerPreOwnedSalesInventoryURL = "";

                        }

                        if (!dealerInfo.isNull("dealerPreOwnedSalesSpecialsURL")) {
                            dealerPreOwnedSalesSpecialsURL = dealerInfo.getString("dealerPreOwnedSalesSpecialsURL");
                        } else {
                            dealerPreOwnedSalesSpecialsURL = "";

                        }

                        if (!dealerInfo.isNull("dealerPreOwnedSalesDays")) {
                            dealerPreOwnedSalesDays = dealerInfo.getString("dealerPreOwnedSalesDays");
                        } else {
                            dealerPreOwnedSalesDays = "";

                        }

                        if (!dealerInfo.isNull("dealerPreOwnedSalesHours")) {
                            dealerPreOwnedSalesHours = dealerInfo.getString("dealerPreOwnedSalesHours");
                        } else {
                            dealerPreOwnedSalesHours = "";

                        }

                        if (!dealerInfo.isNull("dealerServicePhone")) {
                            dealerServicePhone = dealerInfo.getString("dealerServicePhone");
                        } else {
                            dealerServicePhone = "";

                        }

                        if (!dealerInfo.isNull("dealerServiceURL")) {
                            dealerServiceURL = dealerInfo.getString("dealerServiceURL");
                        } else {
                            dealerServiceURL = "";

                        }

                        if (!dealerInfo.isNull("dealerServiceEmail")) {
                            dealerServiceEmail = dealerInfo.getString("dealerServiceEmail");
                        } else {
                            dealerServiceEmail = "";

                        }

                        if (!dealerInfo.isNull("dealerServiceSpecialsURL")) {
                            dealerServiceSpecialsURL = dealerInfo.getString("dealerServiceSpecialsURL");
                        } else {
                            dealerServiceSpecialsURL = "";

                        }


                        if (!dealerInfo.isNull("dealerServiceHours")) {
                            dealerServiceHours = dealerInfo.getString("dealerServiceHours");
                        } else {
                            dealerServiceHours = "";

                        }

                        if (!dealerInfo.isNull("dealerPartsPhone")) {
                            dealerPartsPhone = dealerInfo.getString("dealerPartsPhone");
                        } else {
                            dealerPartsPhone = "";

                        }

                        if (!dealerInfo.isNull("dealerPartsURL")) {
                            dealerPartsURL = dealerInfo.getString("dealerPartsURL");
                        } else {
                            dealerPartsURL = "";

                        }

                        if (!dealerInfo.isNull("dealerPartsEmail")) {
                            dealerPartsEmail = dealerInfo.getString("dealerPartsEmail");
                        } else {
                            dealerPartsEmail = "";

                        }

                        if (!dealerInfo.isNull("dealerPartsSpecialsURL")) {
                            dealerPartsSpecialsURL = dealerInfo.getString("dealerPartsSpecialsURL");
                        } else {
                            dealerPartsSpecialsURL = "";

                        }

                        if (!dealerInfo.isNull("dealerPartsDays")) {
                            dealerPartsDays = dealerInfo.getString("dealerPartsDays");
                        } else {
                            dealerPartsDays = "";

                        }

                        if (!dealerInfo.isNull("dealerPartsHours")) {
                            dealerPartsHours = dealerInfo.getString("dealerPartsHours");
                        } else {
                            dealerPartsHours = "";

                        }

                        if (!dealerInfo.isNull("dealerCollisionCenterPhone")) {
                            dealerCollisionCenterPhone = dealerInfo.getString("dealerCollisionCenterPhone");
                        } else {
                            dealerCollisionCenterPhone = "";

                        }

                        if (!dealerInfo.isNull("dealerCollisionCenterURL")) {
                            dealerCollisionCenterURL = dealerInfo.getString("dealerCollisionCenterURL");
                        } else {
                            dealerCollisionCenterURL = "";

                        }

                        if (!dealerInfo.isNull("dealerCollisionCenterEmail")) {
                            dealerCollisionCenterEmail = dealerInfo.getString("dealerCollisionCenterEmail");
                        } else {
                            dealerCollisionCenterEmail = "";

                        }

                        if (!dealerInfo.isNull("dealerCollisionCenterSpecialsURL")) {
                            dealerCollisionCenterSpecialsURL = dealerInfo.getString("dealerCollisionCenterSpecialsURL");
                        } else {
                            dealerCollisionCenterSpecialsURL = "";

                        }

                        // The JSON key read here is dealerCollisionCenterDay, in the singular,
                        // while the field is named dealerCollisionCenterDays; a config must use
                        // the singular key for the value to arrive.
                        if (!dealerInfo.isNull("dealerCollisionCenterDay")) {
                            dealerCollisionCenterDays = dealerInfo.getString("dealerCollisionCenterDay");
                        } else {
                            dealerCollisionCenterDays = "";

                        }


                        if (!dealerInfo.isNull("dealerCollisionCenterHours")) {
                            dealerCollisionCenterHours = dealerInfo.getString("dealerCollisionCenterHours");
                        } else {
                            dealerCollisionCenterHours = "";

                        }

                        if (!dealerInfo.isNull("dealerFinancePhone")) {
                            dealerFinancePhone = dealerInfo.getString("dealerFinancePhone");
                        } else {
                            dealerFinancePhone = "";

                        }

                        if (!dealerInfo.isNull("dealerFinanceURL")) {
                            dealerFinanceURL = dealerInfo.getString("dealerFinanceURL");
                        } else {
                            dealerFinanceURL = "";

                        }

                        if (!dealerInfo.isNull("dealerFinanceEmail")) {
                            dealerFinanceEmail = dealerInfo.getString("dealerFinanceEmail");
                        } else {
                            dealerFinanceEmail = "";

                        }

                        if (!dealerInfo.isNull("dealerFinanceSpecialsURL")) {
                            dealerFinanceSpecialsURL = dealerInfo.getString("dealerFinanceSpecialsURL");
                        } else {
                            dealerFinanceSpecialsURL = "";

                        }

                        if (!dealerInfo.isNull("dealerFinanceDays")) {
                            dealerFinanceDays = dealerInfo.getString("dealerFinanceDays");
                        } else {
                            dealerFinanceDays = "";

                        }

                        if (!dealerInfo.isNull("dealerFinanceHours")) {
                            dealerFinanceHours = dealerInfo.getString("dealerFinanceHours");
                        } else {
                            dealerFinanceHours = "";

                        }

                        // dealerRoadsideAssistance is checked only for emptiness in this class: a
                        // non-empty value adds the ROADSIDE ASSISTANCE tile and shows drawer row
                        // rlthree5.
                        if (!dealerInfo.isNull("dealerRoadsideAssistance")) {
                            dealerRoadsideAssistance = dealerInfo.getString("dealerRoadsideAssistance");
                        } else {
                            dealerRoadsideAssistance = "";

                        }


                        // dealerRSS JSON object node
                        if (!contacts.isNull("dealerRSS")) {
                            JSONObject dealerRSS = contacts.getJSONObject("dealerRSS");

                            if (!dealerRSS.isNull("dealerBlogRSS")) {
                                dealerBlogRSS = dealerRSS.getString("dealerBlogRSS");
                            } else {
                                dealerBlogRSS = "";
                            }


                            if (!dealerRSS.isNull("dealerNewsRSS")) {
                                dealerNewsRSS = dealerRSS.getString("dealerNewsRSS");
                            } else {
                                dealerNewsRSS = "";
                            }

                            if (!dealerRSS.isNull("dealerManufacturerNewsRSS")) {
                                dealerManufacturerNewsRSS = dealerRSS.getString("dealerManufacturerNewsRSS");
                            } else {
                                dealerManufacturerNewsRSS = "";
                            }


                        }


                        // dealerImages JSON object node
                        if (!contacts.isNull("dealerImages")) {
                            // dealerImages is optional too, and each image key overwrites its
                            // field only when present, so an absent key keeps the earlier URL.
                            JSONObject dealerImages = contacts.getJSONObject("dealerImages");


                            if (!dealerImages.isNull("backgroundImage")) {
                                backgroundImage = dealerImages.getString("backgroundImage");
                            }

                            if (!dealerImages.isNull("loadingImage")) {
                                loadingImage = dealerImages.getString("loadingImage");
                            }

                            if (!dealerImages.isNull("headerImage")) {
                                headerImage = dealerImages.getString("headerImage");
                            }

                            if (!dealerImages.isNull("cardImage")) {
                                cardImage = dealerImages.getString("cardImage");
                            }

                            if (!dealerImages.isNull("logo")) {
                                logo = dealerImages.getString("logo");
                            }


                        }


                        // After parsing, the shared targets point at the main dealer's new values;
                        // departments_hours is not reset here.
                        call_the_number = dealerMainPhone;
                        visit_our_website = dealerWebsite;
                        email_the_email = dealerMainEmail;
                        send_us_feedback = dealerAppointmentURL;


                        // financialLinks JSON Array node
                        if (!contacts.isNull("financialLinks")) {
                            // The static array is replaced by the config's array, and the loop
                            // below copies each entry into the instance lists.
                            financialLinksArray = contacts.getJSONArray("financialLinks");


                            if (financialLinksArray.length() > 0) {
                                for (int j = 0; j < financialLinksArray.length(); j++) {
                                    JSONObject d = financialLinksArray.getJSONObject(j);


                                    // getString throws when an entry has no linkTitle, which stops
                                    // the parse before that entry adds anything, so linkTitle and
                                    // linkURL stay the same length. An absent linkURL becomes ""
                                    // through optString.
                                    linkTitle.add(d.getString("linkTitle"));
                                    linkURL.add(d.optString("linkURL"));


                                }
                            }
                        }

                    }

                } catch (final JSONException e) {
                    // A JSONException anywhere stops the parse at that point. Fields assigned
                    // before it hold the new values, later ones keep the old, and onPostExecute
                    // still builds the screen.
                    e.printStackTrace();
                }
            } else {
                // A null response leaves every field unchanged, and onPostExecute still runs.
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, so it may touch the dialog and the views.
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            // For dealerName "Example Motors", dealerStreet "12 Oak St", dealerCity "Town",
            // dealerState "ST" and dealerZip "12345", the drawer address reads Example Motors,
            // then 12 Oak St, then Town, ST 12345 on three lines. Empty fields leave blank lines
            // and a bare ", " separator.
            left_menu_title.setText(dealerName + "\n" + dealerStreet + "\n"
                    + dealerCity + ", " + dealerState + " " + dealerZip);

            // getData is set here but is not read anywhere.
            getData = true;
            // The list is built only after the parse, so every visibility check in
            // createDynamicListView sees the new values.
            createDynamicListView();

        }

    }

    /**
     * Shows or hides drawer rows and contact bars from the static fields, loads the images, and
     * appends tiles to TITLE, DESC and ICON before attaching the adapter. The callers shown reach
     * it at most once per instance, from the offline branch of onCreate or from
     * GetContacts.onPostExecute. That matters because the lists are appended to, never cleared.
     */
    public void createDynamicListView() {

        // Row rlfour7 follows dealerCollisionCenterURL.
        if (dealerCollisionCenterURL.length() > 0) {
            slide_me.findViewById(R.id.rlfour7).setVisibility(View.VISIBLE);
        } else {
            slide_me.findViewById(R.id.rlfour7).setVisibility(View.GONE);
        }
        // The main contact rows are only hidden here, never made visible, so they keep their
        // layout visibility when the fields hold values.
        if (dealerMainPhone.length() <= 0) {
            slide_me.findViewById(R.id.rlthree1).setVisibility(View.GONE);
        }
        if (dealerMainEmail.length() <= 0) {
            slide_me.findViewById(R.id.rlthree2).setVisibility(View.GONE);
        }
        if (dealerWebsite.length() <= 0) {
            slide_me.findViewById(R.id.rlthree3).setVisibility(View.GONE);
        }
        if (dealerRoadsideAssistance.length() > 0) {
            slide_me.findViewById(R.id.rlthree5).setVisibility(View.VISIBLE);
        } else {
            slide_me.findViewById(R.id.rlthree5).setVisibility(View.GONE);
        }
        LoadImages();
        taglineText.setText(dealerTagLine);
        // Phone and email both present shows threeOption; phone only shows twoOptionCall; email
        // only shows twoOptionEmail; neither hides all three. For example, a config with a main
        // phone and no email leaves only the call bar.
        if (dealerMainPhone.length() > 0) {
            if (dealerMainEmail.length() > 0) {

                threeOption.setVisibility(View.VISIBLE);
                twoOptionEmail.setVisibility(View.GONE);
                twoOptionCall.setVisibility(View.GONE);

            } else {
                threeOption.setVisibility(View.GONE);
                twoOptionEmail.setVisibility(View.GONE);
                twoOptionCall.setVisibility(View.VISIBLE);
            }
        } else {
            if (dealerMainEmail.length() > 0) {
                threeOption.setVisibility(View.GONE);
                twoOptionEmail.setVisibility(View.VISIBLE);
                twoOptionCall.setVisibility(View.GONE);
            } else {
                threeOption.setVisibility(View.GONE);
                twoOptionEmail.setVisibility(View.GONE);
                twoOptionCall.setVisibility(View.GONE);
            }
        }

        // Section rl55 starts hidden from onCreate and becomes visible when any of its five
        // entries has data, while each entry row rlfive1 to rlfive5 is hidden when its own data is
        // empty. With only dealerFacebookURL set, rl55 shows and rlfive1, rlfive2, rlfive4 and
        // rlfive5 are hidden, leaving rlfive3.
        if (dealerBlogRSS.length() > 0) {
            slide_me.findViewById(R.id.rl55).setVisibility(View.VISIBLE);
        } else {
            slide_me.findViewById(R.id.rlfive1).setVisibility(View.GONE);
        }

        if (dealerManufacturerNewsRSS.length() > 0) {
            slide_me.findViewById(R.id.rl55).setVisibility(View.VISIBLE);
        } else {
            slide_me.findViewById(R.id.rlfive2).setVisibility(View.GONE);
        }


        if (dealerFacebookURL.length() > 0) {
            slide_me.findViewById(R.id.rl55).setVisibility(View.VISIBLE);
        } else {
            slide_me.findViewById(R.id.rlfive3).setVisibility(View.GONE);
        }

        // Only the first financial link title is tested: an empty first title hides rlfive4 even
        // when later entries have titles.
        if (linkTitle.size() > 0) {
            if (linkTitle.get(0).equals("")) {
                slide_me.findViewById(R.id.rlfive4).setVisibility(View.GONE);
            } else {
                slide_me.findViewById(R.id.rl55).setVisibility(View.VISIBLE);
            }
        } else {
            slide_me.findViewById(R.id.rlfive4).setVisibility(View.GONE);
        }

        if (dealerOwnersURL.length() > 0) {
            slide_me.findViewById(R.id.rl55).setVisibility(View.VISIBLE);
        } else {
            slide_me.findViewById(R.id.rlfive5).setVisibility(View.GONE);
        }


        // Tiles are added in a fixed order, each with its own DESC code, so a list position maps
        // to one action. For a config with only dealerAppointmentURL and dealerRoadsideAssistance
        // set, TITLE is SCHEDULE SERVICE, ROADSIDE ASSISTANCE, WALLET and DESC is 1, 5, 6.
        if (dealerOverview.length() > 0) {
            TITLE.add("DEALER OVERVIEW");
            DESC.add("0");
            ICON.add(R.drawable.overview);
        }

        if (dealerAppointmentURL.length() > 0) {
            TITLE.add("SCHEDULE SERVICE");
            DESC.add("1");
            ICON.add(R.drawable.service);
        }

        if (dealerNewSalesInventoryURL.length() > 0) {
            TITLE.add("INVENTORY");
            DESC.add("2");
            ICON.add(R.drawable.showroom);
        }
        if (dealerNewSalesSpecialsURL.length() > 0) {
            TITLE.add("SPECIALS");
            DESC.add("3");
            ICON.add(R.drawable.specials);
        }

        // Needs an exact match with "1"; the offline branch sets "0", so an offline list never has
        // this tile.
        if (NCTRewards.equals("1")) {
            TITLE.add("MY REWARDS");
            DESC.add("4");
            ICON.add(R.drawable.rewards);

        }


        if (dealerRoadsideAssistance.length() > 0) {
            TITLE.add("ROADSIDE ASSISTANCE");
            DESC.add("5");
            ICON.add(R.drawable.roadside);
        }

        if(alarmEnabled.equals("1")) {
            TITLE.add("KARR\u2122 ALARM");
            DESC.add("11");
            ICON.add(R.drawable.car);
        }


        if (dealerOwnersURL.length() > 0) {
            TITLE.add("OWNER'S LINK");
            DESC.add("12");
            ICON.add(R.drawable.salesman);
        }

        if (MemberMallURL.length() > 0) {
            TITLE.add("MEMBER MALL");
            DESC.add("13");
            ICON.add(R.drawable.money);
        }


        // WALLET has no condition, so every call adds at least this one tile.
        TITLE.add("WALLET");
        DESC.add("6");
        ICON.add(R.drawable.photo);


        // FINANCIAL LINKS appears only when the first title is non-empty, matching the rlfive4
        // test above.
        if (linkTitle.size() > 0) {
            if (!linkTitle.get(0).equals("")) {
                TITLE.add("FINANCIAL LINKS");
                DESC.add("9");
                ICON.add(R.drawable.financial);
            }
        }

        if (dealerBlogRSS.length() > 0) {
            TITLE.add("NEWS");
            DESC.add("10");
            ICON.add(R.drawable.news_image);
        }


        lv = (ListView) findViewById(R.id.listView);
        // The adapter reads TITLE and ICON live, so the list shows what the appends above
        // produced.
        lv.setAdapter(new VersionAdapter(this));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


                // Each branch compares the code at the clicked position, and codes are unique per
                // tile, so at most one branch fires. Tiles that open a URL pass the field's value
                // at click time to ACTION_VIEW.
                if (DESC.get(position).equals("0")) {//dealerOverview

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dealerOverview));
                    HomeActivity.this.startActivity(intent);

                }

                if (DESC.get(position).equals("1")) { //dealerAppointmentURL
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dealerAppointmentURL));
                    HomeActivity.this.startActivity(intent);
                }

                if (DESC.get(position).equals("2")) { //dealerNewSalesInventoryURL
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dealerNewSalesInventoryURL));
                    HomeActivity.this.startActivity(intent);

                }

                if (DESC.get(position).equals("3")) { //dealerNewSalesSpecialsURL
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dealerNewSalesSpecialsURL));
                    HomeActivity.this.startActivity(intent);

                }

                // The rewards tile prefers the configured URL and falls back to RewardsActivity
                // when it is empty.
                if (DESC.get(position).equals("4")) {//dealerRewardsURL
                    if (dealerRewardsURL.length() == 0) {
                        Intent intent = new Intent(HomeActivity.this, RewardsActivity.class);
                        HomeActivity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dealerRewardsURL));
                        HomeActivity.this.startActivity(intent);
                    }

                }

                if (DESC.get(position).equals("5")) { //dealerRoadsideAssistance
                    Intent intent = new Intent(HomeActivity.this, RoadsideScreen.class);
                    HomeActivity.this.startActivity(intent);
                }

                if (DESC.get(position).equals("6")) { //Photo
                    Intent intent = new Intent(HomeActivity.this, PhotoCabinetScreen.class);
                    HomeActivity.this.startActivity(intent);

                }

                if (DESC.get(position).equals("7")) { //Satellite
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/place/@" + lati + "," + longi + "/data=!5m1!1e1"));
                    HomeActivity.this.startActivity(intent);

                }

                if (DESC.get(position).equals("8")) { //GasBuddy
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.gasbuddy.com/"));
                    HomeActivity.this.startActivity(intent);

                }

                if (DESC.get(position).equals("9")) { //FinancialLinks
                    Intent intent = new Intent(HomeActivity.this, FinanciallinksScreen.class);
                    HomeActivity.this.startActivity(intent);

                }

                if (DESC.get(position).equals("10")) { //dealerBlogRSS
                    Intent intent = new Intent(HomeActivity.this, RssScreen.class);
                    // The NEWS tile opens the bundled dealer news page, the same url extra that
                    // DealerNewsClick sends.
                    intent.putExtra("url", dealerNews_Url);
                    HomeActivity.this.startActivity(intent);

                }

                if (DESC.get(position).equals("11")) {
                    // The alarm tile starts the chain of permission, Bluetooth and login.
                    StartAlarmActivity();
                }

                if (DESC.get(position).equals("12")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dealerOwnersURL));
                    HomeActivity.this.startActivity(intent);
                }

                if (DESC.get(position).equals("13")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MemberMallURL));
                    HomeActivity.this.startActivity(intent);
                }

            }
        });


    }

    /**
     * Checks coarse location before any Bluetooth step. When it is missing, the request uses
     * MY_PERMISSIONS_REQUEST_READ_LOCATION, so onRequestPermissionsResult resumes at
     * CheckBluetoothThenLogin only after the user grants it.
     */
    private void StartAlarmActivity() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_READ_LOCATION);
        } else {
            CheckBluetoothThenLogin();
        }
    }
    private void CheckBluetoothThenLogin() {
        Log.i("NTC APP", "Start Alarm Activity");
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Nothing happens on devices without Bluetooth
        if (mBluetoothAdapter != null) {
            // A disabled adapter triggers the system request to turn Bluetooth on with code 5001,
            // and the chain continues in onActivityResult; an enabled adapter goes straight to
            // Login.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 5001);
            } else {

                Login();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with request code 5001 continues to Login. A refusal to enable Bluetooth
        // returns RESULT_CANCELED and ends the chain silently.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == 5001) {
                    Login();
                }
                break;

        }
    }

    public void Login() {
        // A stored session logs in again with the saved username and password instead of showing
        // the login screen. Without one, CA_LoginActivity gets the logo URL, which stays null
        // until a config with a logo has been parsed.
        if (Session.GetInstance(HomeActivity.this).IsLogin()) {
            Log.i("NTC APP", "Already Login");
            CallLogin(Session.GetInstance(HomeActivity.this).getUserDetail().username, Session.GetInstance(HomeActivity.this).getUserDetail().password);
        } else {
            Intent intent = new Intent(HomeActivity.this, CA_LoginActivity.class);
            intent.putExtra("img", logo);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows a blocking progress dialog, then sends the login through Retrofit with Build.MODEL and
     * the credentials. Retrofit delivers the callbacks on the main thread, so they close the
     * dialog, show toasts and start activities directly.
     */
    public void CallLogin(final String username, final String password) {

        final ProgressDialog progressDialog = new ProgressDialog(HomeActivity.this);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        progressDialog.setCancelable(false);
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);


        Call<JsonObject> call = apiService.login("YOUR_APP_KEY", Build.MODEL, username, password);
        call.enqueue(new Callback<JsonObject>() {
                         @Override
                         public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                             // The dialog closes on every response, before the body is parsed.
                             progressDialog.cancel();
                             progressDialog.dismiss();
                             if (response != null) {
                                 try {
                                     // Retrofit leaves the body of a non-2xx reply, such as a 401,
                                     // in errorBody.
                                     JSONObject jobj = new JSONObject(response.isSuccessful() ? response.body().toString() : response.errorBody().string());
                                     // A 200 reply must carry CorrelationId, ResultCode,
                                     // ErrorMessage and UserToken; any absent key throws, and the
                                     // catch leaves the user on this screen with no message. On
                                     // success the token and the credentials go into the Session,
                                     // which lets Login sign in again later, and then the device
                                     // list opens.
                                     if (response.code() == 200) {
                                         UsetDTO usetDTO = new UsetDTO();
                                         usetDTO.CorrelationId = jobj.getString("CorrelationId");
                                         usetDTO.ResultCode = jobj.getInt("ResultCode");
                                         usetDTO.ErrorMessage = jobj.getString("ErrorMessage");
                                         usetDTO.UserToken = jobj.getString("UserToken");
                                         usetDTO.username = username;
                                         usetDTO.password = password;
                                         Log.i("NTC APP", "Start Device List Activity");
                                         Session.GetInstance(HomeActivity.this).setUserDetail(usetDTO);
                                         Intent intent = new Intent(HomeActivity.this, CA_DeviceListActivity.class);
                                         startActivity(intent);

                                     } else if (response.code() == 401) {
                                         // A 401 reply shows the server's Message field; other
                                         // status codes show nothing.
                                         Toast.makeText(HomeActivity.this, jobj.getString("Message"), Toast.LENGTH_SHORT).show();

                                     }
                                 } catch (Exception ex) {
                                     ex.printStackTrace();
                                 }

                             }
                         }

                         @Override
                         public void onFailure(Call<JsonObject> call, Throwable t) {
                             // A network failure closes the dialog and shows the exception's
                             // message; the empty catch swallows any exception thrown while
                             // showing that toast.
                             progressDialog.cancel();
                             progressDialog.dismiss();
                             try {
                                 Toast.makeText(HomeActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();

                             } catch (Exception ex) {
                             }

                         }
                     }

        );
    }


    //********************* Adapter of List View**************************//
    class VersionAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;

        public VersionAdapter(HomeActivity list_home) {
            // The inflater is taken from the activity once and reused by every getView call.
            layoutInflater = (LayoutInflater) list_home.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return TITLE.size();
        }

        /**
         * Returns the position rather than a model object. Nothing in this app reads it.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is rebound, so the image and the text are set on every call, not only
            // when a row is freshly inflated.
            if (convertView == null)
                convertView = layoutInflater.inflate(R.layout.list_item, null);
            ImageView img = (ImageView) convertView.findViewById(R.id.thumb);
            TextView txt = (TextView) convertView.findViewById(R.id.title);

            img.setImageResource(ICON.get(position));
            txt.setText(TITLE.get(position));
            return convertView;

        }
    }

}
