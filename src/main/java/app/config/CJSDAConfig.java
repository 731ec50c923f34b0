/*
 * Process-wide settings holder reached through getInstance. It mixes two kinds of state. Some
 * fields live only on the singleton and reset with each process. Flags are passed straight through
 * Prefs and persist. The agreement flag goes a step further, through AgreementConfig.
 */
package app.config;

import app.charging.history.Prefs;

public class CJSDAConfig {

    /**
     * Public, so code can read or replace it without going through getInstance.
     */
    public static volatile CJSDAConfig instance = null;

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static CJSDAConfig getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (null == instance) {
            synchronized (CJSDAConfig.class) {
                if (null == instance) {
                    instance = new CJSDAConfig();
                }
            }
        }
        return instance;
    }

    public double getMaxValue() {
        // Only a getter exists; maxValue can otherwise change only through the public field.
        return maxValue;
    }

    /**
     * Fields are public, so callers can change them without the setters; these are only starting
     * values.
     */
    public double factor = 1.4;
    /**
     * 偏移值
     */
    public double offset = 26;
    public double maxValue = 35;

    /**
     * Starts at 35 like maxValue, but the two are separate fields that change independently.
     */
    public int level = 35;

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 雷达半径
     */
    public float radius = 30;


    public double getOffset() {
        return offset;
    }

    public void setOffset(double offset) {
        this.offset = offset;
    }

    public double getFactor() {
        return factor;
    }


    public void setFactor(double factor) {
        this.factor = factor;
    }

    public float getRadius() {
        return radius;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Not held in this object: the value goes to Prefs under "science", so it persists outside the
     * singleton.
     */
    public void setScience(boolean science) {
        Prefs.putBoolean("science", science);
    }

    public boolean isScience() {
        // Uses getBoolean's default, so a flag that was never set reads false.
        return Prefs.getBoolean("science");
    }

    /**
     * Read-only here; the "vibration" key has no setter in this class.
     */
    public boolean isVibration() {
        return Prefs.getBoolean("vibration");
    }

    public void setPersonPush(boolean personPush) {
        Prefs.putBoolean("person_push", personPush);
    }

    public boolean isPersonPush() {
        // Also reads false until setPersonPush has stored a value.
        return Prefs.getBoolean("person_push");
    }

    /**
     * Reads 0 when "point" has never been stored.
     */
    public int getPoint() {
        return Prefs.getInt("point", 0);
    }

    /**
     * The user's agreement, kept in the app config store.
     */
    public void setAgreed(boolean agreed) {
        // Writes the same store key that AgreementConfig.agreementStatus reads.
        AgreementConfig.INSTANCE.setAgreementStatus(agreed);
    }

    /**
     * 预计可用时长（小时）, estimated from the battery level.
     */
    private float hours;

    public float getHours() {
        // Returns 0 until setHours is called, since the field has no initializer and is not
        // persisted.
        return hours;
    }

    public void setHours(float hours) {
        this.hours = hours;
    }

    /**
     * 当前电池温度（°C）
     */
    private double temperature;

    public double getTemperature() {
        // Returns 0.0 until setTemperature is called; the value lives only in this process.
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    /**
     * 可清理的存储空间（GB）
     */
    private double storageGb;

    public double getStorageGb() {
        // Returns 0.0 until set, like the other fields kept only in memory.
        return storageGb;
    }

    public void setStorageGb(double storageGb) {
        this.storageGb = storageGb;
    }

    /**
     * 内存占用百分比
     */
    private int memoryPercent;

    public int getMemoryPercent() {
        // Returns 0 until setMemoryPercent is called; nothing limits it to 0 to 100.
        return memoryPercent;
    }

    public void setMemoryPercent(int memoryPercent) {
        this.memoryPercent = memoryPercent;
    }
}
