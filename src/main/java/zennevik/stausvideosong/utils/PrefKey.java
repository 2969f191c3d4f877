/*
 * Integer preference keys: each constant's name is its stored key, and its argument is the
 * fallback value.
 */
package zennevik.stausvideosong.utils;

public enum PrefKey {
    ADS(1),page(0),RewardCounter(0);
    private int defaultValue;
    PrefKey(int defValue){
        defaultValue = defValue;

    }
    public String getKeyName(){
        return name();
    }

    public int getDefaultValue(){
        return defaultValue;
    }


}
