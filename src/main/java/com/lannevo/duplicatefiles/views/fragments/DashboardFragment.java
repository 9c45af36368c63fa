/*
 * Runs the dashboard page of a storage scanner. Once storage read and write permissions are
 * granted, it asks the hosting activity to collect data, and when one of five rows is tapped it
 * turns that row's tag into a list of category indices that it sends to the activity with page 1.
 * onAttach takes the activity as both listener interfaces, onCreateView binds the views, and
 * onActivityCreated tags and wires the rows and then starts the permission flow. That flow goes
 * through getPermissions and onRequestPermissionsResult, which either asks again, shows a settings
 * alert, or marks data as collected and calls collectRequiredData. updateDashboardContent stores a
 * map from extension keys to file lists, which getTotalOfCategory sums per category.
 */
package com.lannevo.duplicatefiles.views.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lannevo.duplicatefiles.R;
import com.lannevo.duplicatefiles.helpers.LogHelper;
import com.lannevo.duplicatefiles.listeners.CollectRequiredDataListener;
import com.lannevo.duplicatefiles.listeners.PageChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DashboardFragment extends Fragment {
    /**
     * Static, so every instance shares it; it holds the most recently attached context, and
     * nothing here clears it on detach.
     */
    public static Context con;
    @BindView(R.id.startScanning)
    AppCompatButton startScanning;
    @BindView(R.id.ad_View)
    RelativeLayout adview;

    @BindView(R.id.rel)
    RelativeLayout rel;
 @BindView(R.id.rel1)
 RelativeLayout rel1;

 @BindView(R.id.rel2)
 RelativeLayout rel2;

 @BindView(R.id.rel3)
 RelativeLayout rel3;

 @BindView(R.id.rel4)
 RelativeLayout rel4;




    AppCompatRadioButton checked;
    private final String TAG = DashboardFragment.class.getSimpleName();
    private PageChangeListener listener;

    private CollectRequiredDataListener collectDataListener;
    /**
     * Set to true only right before collectRequiredData is called. Once it is true,
     * onActivityCreated skips the permission flow for this instance.
     */
    private boolean isRequiredDataCollected = false;
    private Unbinder unbinder;
    /**
     * Shared handler for the five rows. It parses the String tag set in onActivityCreated back to
     * an int. From Android M on, a missing permission starts a new request instead of navigating,
     * so the user has to tap again after granting. Example: tapping rel4 (tag "4") sends [0, 1, 2,
     * 3] to onPageChanged(1, ...).
     */
    View.OnClickListener buttonClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String tag = (String) view.getTag();
            Log.i(TAG, "onClick: " + tag);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ArrayList<Integer> itemsToScan = getSelectedItemsToScan(Integer.valueOf(tag));
                if (itemsToScan.size() == 0) {
                    Toast.makeText(getContext(), "Please Select Any Option to Start Scanning", Toast.LENGTH_SHORT).show();
                } else {
                    if (listener != null) {
                        listener.onPageChanged(1, itemsToScan);
                    }
                }
            } else {
                if (!hasPermissions(getContext(), PERMISSIONS)) {
                    getPermissions();
                } else {
                    ArrayList<Integer> itemsToScan = getSelectedItemsToScan(Integer.valueOf(tag));
                    if (itemsToScan.size() == 0) {
                        Toast.makeText(getContext(), "Please Select Any Option to Start Scanning", Toast.LENGTH_SHORT).show();
                    } else {
                        if (listener != null) {
                            listener.onPageChanged(1, itemsToScan);
                        }
                    }
                }
            }
        }
    };
    private HashMap<String, ArrayList<File>> requiredContent;
    public static InterstitialAd admob_interstitial;
    public static AdRequest interstial_adRequest;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The casts run in order. If the context implements PageChangeListener but not
            // CollectRequiredDataListener, listener stays set, collectDataListener stays null and
            // con is not assigned; the failure is only logged.
            listener = (PageChangeListener) context;
            collectDataListener = (CollectRequiredDataListener) context;
            con = context;
        } catch (ClassCastException castException) {
            /** The hosting activity does not implement the listener interfaces */
            LogHelper.logE(TAG, context.toString() + " must implement PageChangeListener & CollectRequiredDataListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // setOnClickListener marks the view clickable even with a null listener, so the root
        // consumes touches instead of passing them to views beneath the fragment.
        rootView.findViewById(R.id.parentLayout).setOnClickListener(null);
        // Fills the @BindView fields through DashboardFragment_ViewBinding. The returned Unbinder
        // is kept so onDestroyView can clear those fields.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tags are strings because the click handler casts them to String before parsing. Each
        // number is the category index that gets forwarded, and 4 is expanded to all of 0 to 3.
        rel.setTag(Integer.toString(0));
        rel1.setTag(Integer.toString(1));
        rel2.setTag(Integer.toString(2));
        rel3.setTag(Integer.toString(3));
        rel4.setTag(Integer.toString(4));

        rel.setOnClickListener(buttonClick);
        rel1.setOnClickListener(buttonClick);
        rel2.setOnClickListener(buttonClick);
        rel3.setOnClickListener(buttonClick);
        rel4.setOnClickListener(buttonClick);
        // Starts the permission check as soon as the views exist, so data collection can begin
        // before any row is tapped.
        if (!isRequiredDataCollected) {
            getPermissions();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs when a pager makes this page visible; it calls hideToolbar(false) on the host.
        if (isVisibleToUser) {
            if (listener != null) {
                listener.hideToolbar(false);
            }
            LogHelper.logD(TAG, "External storage directory: " + Environment.getExternalStorageDirectory());
        }
    }

    /**
     * Shows a dialog that can't be cancelled. Its only button opens this app's system details
     * settings screen with request code 1005. The dialog is stored in alertDialog so the button
     * handler can dismiss it.
     */
    public void showAlert() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage("This application requires permission. Please ensure that this is enabled in settings, then press the back button to continue ");
        builder.setCancelable(false);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        i.setData(uri);
                        startActivityForResult(i, 1005);
                        alertDialog.dismiss();
                    }
                });


        // The handler reads alertDialog only when the button is clicked, and by then this
        // assignment has already happened.
        alertDialog = builder.show();
    }

    AlertDialog alertDialog;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; a second unbind on the same binding throws
        // IllegalStateException.
        unbinder.unbind();
    }

    /**
     * The same set is checked and requested; request code 1 links requestPermissions to
     * onRequestPermissionsResult.
     */
    String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * From Android M on, this requests both permissions if any one is missing, and the answer
     * arrives in onRequestPermissionsResult. If they are already granted, or the device is older
     * than M, it marks data as collected and starts collection. The guard checks listener, but the
     * call goes to collectDataListener.
     */
    private void getPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermissions(getContext(), PERMISSIONS)) {
                requestPermissions(PERMISSIONS, 1);
            } else {
                if (listener != null) {
                    isRequiredDataCollected = true;
                    collectDataListener.collectRequiredData();
                }
            }
        } else {
            if (listener != null) {
                isRequiredDataCollected = true;
                collectDataListener.collectRequiredData();
            }
        }
    }

    /**
     * Returns false only on Android M or later with a non-null context and array, at the first
     * permission that is not granted. Below M, a null context or a null array gives true. Example:
     * READ granted and WRITE denied returns false at the second entry.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled; both requestPermissions calls in this class use it.
        if (requestCode == 1) {
            boolean isNeedPermission = false;
            // If a denial has no rationale to show (the user chose not to be asked again), the
            // settings alert opens and nothing is collected. A denial that can still show a
            // rationale marks the set for another request.
            for (int index = 0; index < permissions.length; index++) {
                String permission = permissions[index];
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !shouldShowRequestPermissionRationale(permission)) {
                        showAlert();
                        return;
                    } else {
                        isNeedPermission = true;
                    }

                }
            }
            // If no result was denied, including an empty result array, collection starts.
            // Otherwise both permissions are requested again, so the cycle repeats until
            // everything is granted or a denial comes without a rationale.
            if (isNeedPermission) {
                requestPermissions(PERMISSIONS, 1);
            } else {
                isRequiredDataCollected = true;
                collectDataListener.collectRequiredData();
            }
        }
    }

    /**
     * Keeps the caller's map reference; getTotalOfCategory reads it later.
     */
    public void updateDashboardContent(HashMap<String, ArrayList<File>> content) {
        requiredContent = content;
    }


    /**
     * apk, zip and vcf return the size of their single list. The literal group names add up
     * several extension lists: for example 3 mp3 files, 2 wav files and the other audio lists
     * empty give 5 for "audios". Any other name returns 0. requiredContent must be set and must
     * contain every key that is looked up, or get(...).size() throws NullPointerException.
     */
    private int getTotalOfCategory(String category) {
        if (category.equals(getString(R.string.apk))) {
            return requiredContent.get(category).size();
        } else if (category.equals(getString(R.string.zip))) {
            return requiredContent.get(category).size();
        } else if (category.equals(getString(R.string.vcf))) {
            return requiredContent.get(category).size();
        } else if (category.equals("audios")) {
            return 0
                    + requiredContent.get(getString(R.string.mp3)).size()
                    + requiredContent.get(getString(R.string.aac)).size()
                    + requiredContent.get(getString(R.string.amr)).size()
                    + requiredContent.get(getString(R.string.m4a)).size()
                    + requiredContent.get(getString(R.string.ogg)).size()
                    + requiredContent.get(getString(R.string.wav)).size()
                    + requiredContent.get(getString(R.string.flac)).size();
        } else if (category.equals("videos")) {
            return 0
                    + requiredContent.get(getString(R.string._3gp)).size()
                    + requiredContent.get(getString(R.string.mp4)).size()
                    + requiredContent.get(getString(R.string.mkv)).size()
                    + requiredContent.get(getString(R.string.webm)).size();
        } else if (category.equals("images")) {
            return 0
                    + requiredContent.get(getString(R.string.jpg)).size()
                    + requiredContent.get(getString(R.string.jpeg)).size()
                    + requiredContent.get(getString(R.string.png)).size()
                    + requiredContent.get(getString(R.string.bmp)).size()
                    + requiredContent.get(getString(R.string.gif)).size();
        } else if (category.equals("documents")) {
            return 0
                    + requiredContent.get(getString(R.string.doc)).size()
                    + requiredContent.get(getString(R.string.docx)).size()
                    + requiredContent.get(getString(R.string.html)).size()
                    + requiredContent.get(getString(R.string.pdf)).size()
                    + requiredContent.get(getString(R.string.txt)).size()
                    + requiredContent.get(getString(R.string.xml)).size()
                    + requiredContent.get(getString(R.string.xlsx)).size();
        } else if (category.equals("others")) {
            return 0
                    + requiredContent.get(getString(R.string.js)).size()
                    + requiredContent.get(getString(R.string.css)).size()
                    + requiredContent.get(getString(R.string.dat)).size()
                    + requiredContent.get(getString(R.string.cache)).size()
                    + requiredContent.get(getString(R.string.nomedia)).size()
                    + requiredContent.get(getString(R.string.emptyshow)).size();
        }
        return 0;
    }

    /**
     * 4 means all and expands to 0, 1, 2 and 3. Any other value, including one outside 0 to 4, is
     * passed through alone, so the list has either one entry or four.
     */
    private ArrayList<Integer> getSelectedItemsToScan(int filterKey) {
        ArrayList<Integer> itemToScan = new ArrayList<>();
        if (filterKey == 4) {
            itemToScan.add(0);
            itemToScan.add(1);
            itemToScan.add(2);
            itemToScan.add(3);
        } else {
            itemToScan.add(filterKey);
        }
        return itemToScan;
    }

    private void setItemNonScanable(int index) {
    }
}
