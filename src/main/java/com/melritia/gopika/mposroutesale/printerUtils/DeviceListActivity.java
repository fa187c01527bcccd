/*
 * Picks a Bluetooth device for a caller that starts this activity for a result. On creation it
 * registers for discovery broadcasts and asks for the Bluetooth permissions. The paired devices
 * are added when the permission result arrives, and Scan adds devices found through the receiver.
 * mDevices and the list adapter grow in step, so a tapped position maps straight to its device,
 * which is returned before the activity finishes.
 */
package com.melritia.gopika.mposroutesale.printerUtils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.melritia.gopika.mposroutesale.R;

import java.util.ArrayList;

/**
 * Lists the paired Bluetooth devices, and the ones found by Scan, and returns the tapped one
 * with RESULT_OK and its address and name as extras.
 */
public class DeviceListActivity extends AppCompatActivity {
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
    public static final String EXTRA_DEVICE_NAME = "device_name";
    /**
     * The request code is not checked in onRequestPermissionsResult because this is the only
     * request the activity makes.
     */
    private static final int REQUEST_PERMISSION = 1;

    private BluetoothAdapter mBluetoothAdapter;
    private ArrayAdapter<String> mListAdapter;
    /**
     * Kept in the same order as the adapter's strings, so list position i is device i here.
     */
    private final ArrayList<BluetoothDevice> mDevices = new ArrayList<>();

    private final BroadcastReceiver mFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs for each ACTION_FOUND broadcast while the receiver is registered; addDevice
            // drops repeats.
            addDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        // This is the default result, so backing out without a tap returns RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mListAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.lvDevices);
        listView.setAdapter(mListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseDevice(mDevices.get(position));
            }
        });
        findViewById(R.id.btnScanDevices).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Results arrive one at a time through mFoundReceiver; without scan permission
                    // this throws SecurityException.
                    mBluetoothAdapter.startDiscovery();
                } catch (SecurityException e) {
                    Toast.makeText(DeviceListActivity.this, "Bluetooth scan permission denied", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Registered before any scan can start so no found device is missed; onDestroy unregisters
        // it.
        registerReceiver(mFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        // Granted permissions come back at once; the paired list is filled in the result.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        // From API level S the Bluetooth connect and scan permissions are asked for; below it only
        // fine location, which discovery results need there.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The paired list is filled whatever the outcome; if getBondedDevices is refused, only a
        // toast is shown.
        try {
            for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices()) {
                addDevice(device);
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "Bluetooth permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registerReceiver call in onCreate; without it the receiver would
        // outlive the activity.
        unregisterReceiver(mFoundReceiver);
    }

    private void addDevice(BluetoothDevice device) {
        // BluetoothDevice equality compares addresses, so a paired device found again by a scan is
        // not listed twice.
        if (mDevices.contains(device))
            return;
        mDevices.add(device);
        // The name can be null for an unnamed device, and it then shows as "null" above the
        // address.
        mListAdapter.add(device.getName() + "\n" + device.getAddress());
    }

    private void chooseDevice(BluetoothDevice device) {
        try {
            // Stopping discovery before returning keeps a running scan from slowing the connection
            // the caller makes next.
            mBluetoothAdapter.cancelDiscovery();
        } catch (SecurityException e) {
            // no scan was allowed, so none is running
        }
        Intent intent = new Intent();
        // The address and name go back under the public EXTRA keys for the caller to read from the
        // result intent.
        intent.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
        intent.putExtra(EXTRA_DEVICE_NAME, device.getName());
        setResult(RESULT_OK, intent);
        finish();
    }
}
