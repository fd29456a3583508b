/*
 * Binds a list of DeviceData to rows inflated from ca_list_item. The adapter keeps the caller's
 * list object itself rather than a copy, so the caller can add to it and then notify the adapter
 * to show new rows.
 */
package com.solvalin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallenex.parksplus.R;
import com.solvalin.model.DeviceData;

import java.util.ArrayList;

/** Rows of the device list: each found vehicle's make and model, colour and alarm serial. */
public class CA_ListAdapter extends RecyclerView.Adapter<CA_ListAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<DeviceData> devices;

    public CA_ListAdapter(Context context, ArrayList<DeviceData> devices) {
        this.inflater = LayoutInflater.from(context);
        this.devices = devices;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params come from it.
        return new ViewHolder(inflater.inflate(R.layout.ca_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeviceData device = devices.get(position);
        // With Make "X" and Model "Y" the row reads "X Y"; a null field prints as the word null
        // through string concatenation.
        holder.name.setText(device.Make + " " + device.Model);
        holder.detail.setText(device.Colour + " - " + device.SerialNo);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, detail;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.vehicleName);
            detail = (TextView) itemView.findViewById(R.id.vehicleDetail);
        }
    }
}
