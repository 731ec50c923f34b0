/*
 * Turns system battery and power broadcasts into LiveData that screens observe. Creating the view
 * model registers an inner receiver on the Application. Each battery-changed broadcast posts a
 * full snapshot to changeEvent, and the first one also seeds connectEvent. Plug and unplug
 * broadcasts post to connectEvent and chargingState. The receiver keeps the latest percentage in a
 * field so plug events, which compute no level, can still report it, and onCleared unregisters the
 * receiver.
 */
package com.tj.battery.szcjsd.ui.phonecool

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import java.text.DecimalFormat
import com.tj.battery.szcjsd.model.CJSDBatteryChangeEvent
import com.tj.battery.szcjsd.model.CJSDBatteryConnectEvent

class CJSDBatteryViewModel(mApp: Application) : AndroidViewModel(mApp) {
    private val app = mApp
    /**
     * An inner class instance, so onReceive can write the view model's field and LiveData. The
     * same instance must be passed to unregisterReceiver.
     */
    private val receiver = BatteryBrodcastReceiver()
    /**
     * Last percentage computed from a battery-changed broadcast. It stays 0 until the first one
     * arrives, and plug events copy it as it is.
     */
    private var levelPercent: Int = 0

    val changeEvent = MutableLiveData<CJSDBatteryChangeEvent>()

    /**
     * Holds the latest plug state. The first battery-changed broadcast writes it, and after that
     * each connect and disconnect broadcast does.
     */
    val connectEvent = MutableLiveData<CJSDBatteryConnectEvent>()

    val chargingState = MutableLiveData<Boolean>()

    init {
        registerReceiver(app)
    }

    private fun registerReceiver(application: Application) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)  //电池发生变化
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW)  //电池残量低
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY)  //电池残量正常，从低恢复到正常
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED) //连接上电源线
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)  //断开电源线
        intentFilter.addAction(Intent.ACTION_POWER_USAGE_SUMMARY) //电量使用摘要

        // ACTION_BATTERY_CHANGED is sticky, so the system delivers its current intent to the
        // receiver right after registration, and changeEvent and connectEvent get values without
        // waiting for the battery to change.
        application.registerReceiver(receiver, intentFilter)
    }

    /**
     * Unregisters the receiver registered in init. Any exception from unregistering is caught and
     * ignored, so clearing goes on.
     */
    override fun onCleared() {
        super.onCleared()
        try {
            app.unregisterReceiver(receiver)
        } catch (e: Exception) {
        }
    }

    inner class BatteryBrodcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            when (action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    val batteryInfo = CJSDBatteryChangeEvent()
                    val df = DecimalFormat("#0.0")
                    // EXTRA_VOLTAGE is in millivolts, so 4123 becomes 4.123, formats as 4.1 and
                    // gives the text 4.1V.
                    val voltage = df.format(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0).toDouble() / 1000)
                    batteryInfo.batteryVoltage = "${voltage}V"

                    val technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)
                    Log.d("BatteryState", "technology=${technology}")
                    batteryInfo.technology = technology

                    val temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                    Log.d("BatteryState", "temperature=${temp}")
                    // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and integer division
                    // drops the fraction, so 315 becomes the text 31.
                    val temp_n = (temp / 10).toString()
                    batteryInfo.batteryTem = temp_n

                    val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
                    batteryInfo.status = status
                    Log.d("BatteryState", "status=${status}")

                    val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    Log.d("BatteryState", "level=${level}")
                    val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0)
                    Log.d("BatteryState", "scale=${scale}")
                    // Level over scale as a whole percent, truncated: level 57 of scale 100 gives
                    // 57, and level 45 of scale 50 gives 90.
                    val levelPercent = (level.toFloat() / scale * 100).toInt()
                    // The local levelPercent shadows the field, so the outer class reference is
                    // needed to store it for the plug handler.
                    this@CJSDBatteryViewModel.levelPercent = levelPercent
                    Log.d("BatteryState", "levelPercent=${levelPercent}%")
                    batteryInfo.percent = levelPercent
                    batteryInfo.levelPercent = "${levelPercent}%"

                    val health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)
                    batteryInfo.batteryHealth = health
                    // This only logs. The health code is already stored above, and codes not
                    // listed pass without a log line.
                    when (health) {
                        //1 BatteryManager.BATTERY_HEALTH_UNKNOWN
                        //2 BatteryManager.BATTERY_HEALTH_GOOD
                        //3 BatteryManager.BATTERY_HEALTH_OVERHEAT
                        //4 BatteryManager.BATTERY_HEALTH_DEAD
                        //5 BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE
                        //6 BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE
                        //7 BatteryManager.BATTERY_HEALTH_COLD
                        BatteryManager.BATTERY_HEALTH_GOOD -> Log.d("BatteryState", "BATTERY_HEALTH_GOOD")
                        BatteryManager.BATTERY_HEALTH_OVERHEAT -> Log.d("BatteryState", "BATTERY_HEALTH_OVERHEAT")
                        BatteryManager.BATTERY_HEALTH_DEAD -> Log.d("BatteryState", "BATTERY_HEALTH_DEAD")
                        BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> Log.d("BatteryState", "BATTERY_HEALTH_OVER_VOLTAGE")
                        BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> Log.d("BatteryState", "BATTERY_HEALTH_UNSPECIFIED_FAILURE")
                        BatteryManager.BATTERY_HEALTH_COLD -> Log.d("BatteryState", "BATTERY_HEALTH_COLD")
                    }
                    // Every battery-changed broadcast posts a fresh snapshot, so changeEvent
                    // observers get a new event each time.
                    changeEvent.postValue(batteryInfo)

                    val powerInfo = CJSDBatteryConnectEvent()
                    // Connection is inferred from the charging status, not from EXTRA_PLUGGED: a
                    // full battery on a charger counts as connected, while a plugged but
                    // discharging one does not.
                    powerInfo.isConnected = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
                    // EXTRA_PLUGGED is 0 on battery power, otherwise one of the BATTERY_PLUGGED
                    // constants.
                    powerInfo.conncectType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
                    powerInfo.percent = levelPercent
                    powerInfo.batteryHealth = health
                    powerInfo.batteryTem = temp_n
                    // The first broadcast tells the screens whether the phone is charging already;
                    // later changes come from the connect and disconnect broadcasts.
                    if (connectEvent.value == null) connectEvent.postValue(powerInfo)
                }
                Intent.ACTION_BATTERY_LOW -> {
                    Log.d("BatteryState", "ACTION_BATTERY_LOW")
                }
                Intent.ACTION_BATTERY_OKAY -> {
                    Log.d("BatteryState", "ACTION_BATTERY_OKAY")
                }
                Intent.ACTION_POWER_CONNECTED -> {
                    Log.d("BatteryState", "ACTION_POWER_CONNECTED")
                    // If the intent carries no plugged extra, the charge type is reported as AC.
                    val plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                    when (plugged) {
                        BatteryManager.BATTERY_PLUGGED_AC -> Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_AC")
                        BatteryManager.BATTERY_PLUGGED_USB -> Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_USB")
                        BatteryManager.BATTERY_PLUGGED_WIRELESS -> Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_WIRELESS")
                    }

                    // Health and temperature are read with the same defaults as in the
                    // battery-changed branch, so without those extras health is unknown and the
                    // temperature text is 0.
                    val health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)
                    val temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                    val temp_n = (temp / 10).toString()

                    val powerInfo = CJSDBatteryConnectEvent()
                    powerInfo.isConnected = true
                    powerInfo.conncectType = plugged
                    // The percentage comes from the field set by the last battery-changed
                    // broadcast, not from this intent.
                    powerInfo.percent = levelPercent
                    powerInfo.batteryHealth = health
                    powerInfo.batteryTem = temp_n
                    this@CJSDBatteryViewModel.connectEvent.postValue(powerInfo)
                    // chargingState only ever receives true here. Disconnection is reported
                    // through connectEvent with isConnected false.
                    this@CJSDBatteryViewModel.chargingState.postValue(true)
                }
                Intent.ACTION_POWER_DISCONNECTED -> {
                    Log.d("BatteryState", "ACTION_POWER_DISCONNECTED")
                    // The other CJSDBatteryConnectEvent fields keep their defaults.
                    this@CJSDBatteryViewModel.connectEvent.postValue(CJSDBatteryConnectEvent(false))
                }
                Intent.ACTION_POWER_USAGE_SUMMARY -> {
                    Log.d("BatteryState", "ACTION_POWER_USAGE_SUMMARY")
                }
                ConnectivityManager.CONNECTIVITY_ACTION -> {
                    Log.d("ConnectivityManager", "receiver")
                }
                else -> {
                }
            }
        }
    }
}
