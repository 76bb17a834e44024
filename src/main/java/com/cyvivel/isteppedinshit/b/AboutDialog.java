/*
 * Fills an AlertDialog with the about layout and wires its rows to an injected LinkProvider.
 * buildContent inflates the layout, installs it with setView and then binds each row by id. Store
 * rows go through setupLink, which underlines the link text and makes the whole row clickable. The
 * rate row opens this app's own listing and the donate row opens a URL from resources. Every click
 * hands off to the LinkProvider and then cancels the dialog, so one tap closes it.
 */
package com.cyvivel.isteppedinshit.b;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cyvivel.isteppedinshit.R;

public class AboutDialog extends androidx.appcompat.app.AlertDialog {
    private final LinkProvider linkProvider;

    /**
     * Fails fast on a null provider, so the click handlers can call it without checking.
     */
    public AboutDialog(Context context, LinkProvider linkProvider) {
        super(context );
        if (linkProvider == null) {
            throw new IllegalArgumentException("linkProvider");
        }
        this.linkProvider = linkProvider;
    }

    /**
     * The listener goes on the container, not the TextView, so a tap anywhere in the row opens the
     * listing. The underline flag is OR'd in, so the text's existing paint flags stay.
     */
    private void setupLink(final View container, TextView link, final String appId) {
        link.setPaintFlags(link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkProvider.openInStore(getContext(), appId);
                cancel();
            }
        });
    }

    private void bindDonate(View root){
        View donate = root.findViewById(R.id.donate_view);
        donate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkProvider.openUrl(getContext(), getContext().getString(R.string.patreon_page));
                cancel();
            }
        });
    }

    private void bindProApp(View root){
        View proContainer = root.findViewById(R.id.pro_app_container);
        // Forced visible here whatever the layout declares, then wired like the other store rows.
        proContainer.setVisibility(View.VISIBLE);

        TextView proLink = root.findViewById(R.id.pro_app_link);
        View proView = root.findViewById(R.id.pro_app_view);
        setupLink(proView, proLink, getContext().getString(R.string.where_am_i_pro_package_name));
    }

    private void bindMessageCards(View root){
        TextView messageCardLink = root.findViewById(R.id.message_cards_link);
        View messageCardsView = root.findViewById(R.id.message_cards_view);
        setupLink(messageCardsView, messageCardLink, getContext().getString(R.string.message_cards_package_name));
    }

    private void bindRate(View root){
        View rate = root.findViewById(R.id.rate_view);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the running package name, so the listing matches whichever package this
                // build is installed as.
                linkProvider.openInStore(getContext(), getContext().getPackageName());
                cancel();
            }
        });
    }

    private void bindTeamMeetup(View root){
        TextView teamMeetupLink = root.findViewById(R.id.team_meetup_link);
        View teamMeetupView = root.findViewById(R.id.team_meetup_view);
        setupLink(teamMeetupView, teamMeetupLink, getContext().getString(R.string.team_meetup_package_name));
    }

    private void bindVersion(View root) {
        TextView version = root.findViewById(R.id.version);
        // The version text is formatted from the version string resource with a fixed argument.
        version.setText(getContext().getString(R.string.version, "58"));
    }

    public void buildContent() {
        // Inflated with no parent because the dialog hosts the view through setView. Each bind
        // call only looks up ids inside root, so their order does not matter.
        View root = getLayoutInflater().inflate(R.layout.about_dialog, null);
        setView(root);
        bindRate(root);
        bindDonate(root);
        bindTeamMeetup(root);
        bindMessageCards(root);
        bindVersion(root);
        bindProApp(root);
    }
}
