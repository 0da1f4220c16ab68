/*
 * Fills each row of a barcode history list from a database cursor and wires the row's buttons to
 * actions. newView inflates the row layout, and bindView runs each time a row is shown or reused.
 * It reads the type and content columns and classifies the content with BarcodeUtils. That class
 * picks the Lottie icon and which optional buttons appear. Each button click logs an analytics
 * event and calls a BarcodeUtils action on the row's text, and tapping the row itself expands or
 * collapses its option list through toggleLayout.
 */
package com.torratra.anycodescanner;

import android.content.Context;
import android.database.Cursor;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.torratra.anycodescanner.utils.Animations;
import com.torratra.anycodescanner.utils.BarcodeUtils;
import com.torratra.anycodescanner.utils.MyFirebaseAnalytics;

public class BarcodeCursorAdapter extends CursorAdapter {


    public BarcodeCursorAdapter(Context context, Cursor cursor) {
        // Flags 0 registers neither auto-requery nor a content observer on the cursor.
        super(context, cursor, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The parent is passed only for layout parameters; attachToRoot is false because the list
        // view adds the returned row itself.
        return LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {

        final TextView barcodeContentTextV, barcodeFormatTypeV;
        ImageButton copy, search, browseUrl, send, share, contact, call, delete;
        LottieAnimationView animationView;

        // Views are looked up on every bind because this adapter keeps no view holder, and the
        // same row view may arrive here for different cursor positions.
        animationView = view.findViewById(R.id.image);

        //set text on list item
        barcodeContentTextV = view.findViewById(R.id.text);
        // Selection is what lets a TextView whose layout sets marquee ellipsizing scroll long
        // content.
        barcodeContentTextV.setSelected(true);
        // set format type on list item
        barcodeFormatTypeV = view.findViewById(R.id.summary);

        // Option items
        copy = view.findViewById(R.id.item_option_copy);
        search = view.findViewById(R.id.item_option_search);
        browseUrl = view.findViewById(R.id.item_option_browse_url);
        call = view.findViewById(R.id.item_option_call);
        share = view.findViewById(R.id.item_option_share);
        send = view.findViewById(R.id.item_option_send_email);
        contact = view.findViewById(R.id.item_option_add_contact);
        delete = view.findViewById(R.id.item_option_delete);

        // Extract properties from cursor
        final int typeColumn = cursor.getColumnIndex("type");
        final int contentColumn = cursor.getColumnIndex("content");
        final String barFormat = cursor.getString(typeColumn);
        final String barText = cursor.getString(contentColumn);
        // The returned class drives the icon, the visible buttons and the copy action; it must not
        // be null, since a switch on a null String throws NullPointerException.
        final String barTextType = BarcodeUtils.IdentifyTipeOfContent(barFormat,barText);
        final String barcodeID = cursor.getString(0);

        barcodeContentTextV.setText(barText);
        barcodeFormatTypeV.setText(barFormat);
        // The summary reads format, then class; for a stored format X classed as url the line
        // reads "X - url".
        barcodeFormatTypeV.append(" - " + barTextType);


        // A reused row may still show another type's buttons, so they are hidden before the switch.
        call.setVisibility(View.GONE);
        contact.setVisibility(View.GONE);
        send.setVisibility(View.GONE);
        browseUrl.setVisibility(View.GONE);
        // Phone and email show the contact button plus call or send, url shows browse, and product
        // or any other class adds no optional button.
        switch (barTextType) {
            case "phone":
                animationView.setAnimation(R.raw.phone_drawin);
                call.setVisibility(View.VISIBLE);
                contact.setVisibility(View.VISIBLE);
                break;
            case "email":
                animationView.setAnimation(R.raw.email_drawing);
                send.setVisibility(View.VISIBLE);
                contact.setVisibility(View.VISIBLE);
                break;
            case "product":
                animationView.setAnimation(R.raw.product);
                break;
            case "url":
                animationView.setAnimation(R.raw.link);
                browseUrl.setVisibility(View.VISIBLE);
                break;
            default:
                animationView.setAnimation(R.raw.text);
                break;
        }

         // The tint is read once per bind and captured by the callback below.
         int myColor = context.getResources().getColor(R.color.primary_dark);
        // The "**" key path matches every layer of the animation, so the callback recolors all of
        // it with the dark primary color; SRC_ATOP keeps each layer's alpha and replaces its
        // color.
        animationView.addValueCallback(
                new KeyPath("**"),
                LottieProperty.COLOR_FILTER,
                new SimpleLottieValueCallback<ColorFilter>() {
                    @Override
                    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                        return new PorterDuffColorFilter(myColor, PorterDuff.Mode.SRC_ATOP);
                    }
                }
        );

        // some actions only if its visible
        if (delete.getVisibility() == View.VISIBLE) {
            // onclick
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BarcodeUtils.optionDeleteShowDeleteConfirmationDialog(context, barcodeID);

                    MyFirebaseAnalytics.LogWhatWasClicked(context, "listOptionCliked", "optionDelete", barText);
                }
            });
        }

        // some actions only if its visible
        if (contact.getVisibility() == View.VISIBLE) {
            // onclick
            contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyFirebaseAnalytics.LogWhatWasClicked(context, "listOptionCliked", "optionAddContact", barText);

                    // call action () for this type
                    BarcodeUtils.optionAddContact(context, barText);

                }
            });
        }

        // some actions only if its visible
        if (send.getVisibility() == View.VISIBLE) {
            // onclick
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyFirebaseAnalytics.LogWhatWasClicked(context, "listOptionCliked", "optionSendMail", barText);

                    BarcodeUtils.optionSendEmail(context, barText);

                }
            });
        }

        // some actions only if its visible
        if (call.getVisibility() == View.VISIBLE) {
            // onclick
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    MyFirebaseAnalytics.LogWhatWasClicked(context, "listOptionCliked", "optionCallNumber", barText);

                    BarcodeUtils.optionCallNumber(context, barText);
                }
            });
        }

        // some actions only if its visible
        if (browseUrl.getVisibility() == View.VISIBLE) {
            // onclick
            browseUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyFirebaseAnalytics.LogWhatWasClicked(context, "listOptionCliked", "optionBrowseUrl", barText);
                    BarcodeUtils.optionOpenUrl(context, barText);
                }
            });
        }


        // onclick events
        copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFirebaseAnalytics.LogWhatWasClicked(context, "listOptionCliked", "optionCopy", barText);
                // call action () for this type
                BarcodeUtils.optionCopyToClipboard(context, barText, barTextType);
                // Confirms the copy to the user once the clipboard call returns.
                Toast.makeText(context, R.string.texto_copiado, Toast.LENGTH_SHORT).show();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFirebaseAnalytics.LogWhatWasClicked(context, "listOptionCliked", "optionSearch", barText);
                BarcodeUtils.optionSearchOnGoogle(context, barText);
            }
        });
        // share
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BarcodeUtils.optionShare(context, barText);
                MyFirebaseAnalytics.LogWhatWasClicked(context, "listOptionCliked", "optionShare", barText);

            }
        });

        // Row taps log the content class and format rather than the text, then flip the option
        // list: a container that is GONE expands, any other state collapses.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFirebaseAnalytics.LogWhatWasClicked(context, "listItemCliked", barTextType, barFormat);
                //change color and show/hide option list
                LinearLayout linearLayout = view.findViewById(R.id.parent_item_container);
                LinearLayout optionListContainer = view.findViewById(R.id.option_listContainer);
                //first toggle visibility on the option list, expand or hide it
                boolean expanded = toggleLayout(optionListContainer.getVisibility() == View.GONE, optionListContainer);

                // The state just requested is handed on, so the background moves between the white
                // and selected colors in step with the option list.
                Animations.toggleColor(context, expanded, linearLayout, R.color.white, R.color.list_selected);

            }
        });


    }

    /**
     * When isExpanded is true the layout is expanded, otherwise collapsed; the same flag is
     * returned so the caller gets the state it asked for, e.g. a GONE list passes true, expands,
     * and true comes back.
     */
    private boolean toggleLayout(boolean isExpanded, LinearLayout layout) {
        if (isExpanded)
            Animations.expand(layout);
        else
            Animations.collapse(layout);
        return isExpanded;
    }
}
