/*
 * Converts loosely typed values to numbers and returns zero when the value is null, is not a
 * String or does not parse, so a result of 0 can't be told apart from bad input.
 */
package com.velbevo.etisalat;

public class GConvert {
	public static int ToInt(Object objValue) {
	    int Value = 0;
	    try {
	        // The cast throws for values that are not Strings, and the catch turns that into 0;
	        // for example ToInt("42") gives 42 but ToInt(42) gives 0.
	        Value = Integer.parseInt((String)(objValue));
	    } catch (Exception ex) {
	    }
	    return Value;
	}
	
	public static long ToInt64(Object objValue) {
	    long Value = 0l;
	    try {
	        Value = Long.parseLong((String)(objValue));
	    } catch (Exception ex) {
	    }
	    return Value;
	}
	public static double ToDouble(Object objValue) {
	    double Value = 0.0d;
	    try {
	        Value = Double.parseDouble((String)(objValue));
	    } catch (Exception ex) {
	    }
	    return Value;
	}
	public static float ToFloat(Object objValue) {
	    float Value = 0.0f;
	    try {
	        Value = Float.parseFloat((String)(objValue));
	    } catch (Exception ex) {
	    }
	    return Value;
	
	}
}
