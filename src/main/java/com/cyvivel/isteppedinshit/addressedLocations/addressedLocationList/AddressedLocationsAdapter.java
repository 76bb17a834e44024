/*
 * Lists saved locations as rows that show each one's name and id. Each row has three tap targets:
 * a menu button, a show-on-map button and the row itself. The adapter reads straight from the list
 * it was given, so the owner changes that list and then calls a notify method to refresh the rows.
 * Each bind installs fresh click handlers that capture the row's location. All three handlers go
 * to the one listener supplied at construction, which gets the location and, for the menu, the
 * tapped view.
 */
package com.cyvivel.isteppedinshit.addressedLocations.addressedLocationList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.c.GeofenceData;

import java.util.List;

class AddressedLocationsAdapter extends RecyclerView.Adapter<AddressedLocationsAdapter.AddressedLocationViewHolder> {

    private List<GeofenceData> locations;
    private AddressedLocationClickListener clickListener;

    /**
     * Both arguments are required. The list is kept by reference, so the owner must change it in
     * place rather than replace it for the rows to follow.
     */
    AddressedLocationsAdapter(List<GeofenceData> addressedLocations,
                              AddressedLocationClickListener clickListener) {
        if (addressedLocations == null) {
            throw new IllegalArgumentException("addressedLocations");
        }

        if (clickListener == null) {
            throw new IllegalArgumentException("ClickListener");
        }

        this.locations = addressedLocations;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(AddressedLocationViewHolder holder, int position) {
        // The position indexes the shared list directly, so the list must already hold the change
        // that a notify call announces.
        GeofenceData addressedLocation = locations.get(position);
        holder.bind(addressedLocation);
    }

    @Override
    public AddressedLocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.addressed_location_row, parent, false);

        return new AddressedLocationViewHolder(view, clickListener);
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    interface AddressedLocationClickListener {
        void onShowOnMap(GeofenceData addressedLocation);

        /**
         * The anchor is the menu button that was tapped, given so the listener can position a
         * popup against it.
         */
        void onMenuClicked(View anchor, GeofenceData addressedLocation);

        void onViewDetails(GeofenceData addressedLocation);

    }

    static class AddressedLocationViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView addressText;
        private View mapButton;
        private View menuButton;
        private AddressedLocationClickListener clickListener;

        /**
         * The views are looked up once per holder, not on every bind, because a holder is reused
         * for many rows.
         */
        AddressedLocationViewHolder(View itemView, AddressedLocationClickListener clickListener) {
            super(itemView);

            this.clickListener = clickListener;
            nameText = itemView.findViewById(R.id.location_name);
            addressText = itemView.findViewById(R.id.address);
            menuButton = itemView.findViewById(R.id.menu_button);
            mapButton = itemView.findViewById(R.id.show_on_map_button);
        }

        void bind(final GeofenceData addressedLocation) {
            nameText.setText(addressedLocation.getName());
            // The second text line shows the location's id.
            addressText.setText(addressedLocation.getId());

            // Every handler captures the location passed to bind, not a position, so a click
            // reports the location that was last bound to this holder. Rebinding replaces all
            // three handlers, so a recycled row never reports its previous location.
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onMenuClicked(v, addressedLocation);
                }
            });

            mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onShowOnMap(addressedLocation);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onViewDetails(addressedLocation);
                }
            });
        }
    }
}
