/*
 * Formats numbers as US-locale strings with a chosen maximum of fraction digits, and multiplies
 * Float and Integer values through BigDecimal built from their decimal text, so a product follows
 * the printed digits rather than the binary float; main prints one such product next to the plain
 * float product.
 */
package com.st.microxplorer.plugins.power.util;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public final class Compute {

	private Compute() {
		// Prevents instantiation using reflection
		throw new AssertionError();
	}

	
	/**
	 * Digit counts 0, 1 and 3 are used as given; any other value, including 2 or a negative, gives
	 * 2. Minimum fraction digits is 0, so trailing zeros drop: 2.50f with 2 gives "2.5", and
	 * 1234.567f gives "1,234.57" with the US grouping comma.
	 */
	public static String round2Digits(Float floatValue,int digitsNumber) {
    		
	    NumberFormat Myformat = NumberFormat.getInstance(Locale.US);
	    Myformat.setMinimumFractionDigits(0);
	    
	   
	    if(digitsNumber == 0)
	    	Myformat.setMaximumFractionDigits(0);
	    else if(digitsNumber == 1)
	    	Myformat.setMaximumFractionDigits(1);
	    else if(digitsNumber == 3)
	    	Myformat.setMaximumFractionDigits(3);
	    else
		    Myformat.setMaximumFractionDigits(2);

	    
	    String  roundedFloatValue = Myformat.format(floatValue);
	    
	    return roundedFloatValue;
	    
	}
	/**
	 * Same rule widened to 0 through 5 digits; any other value falls back to 2.
	 */
	public static String roundNbDigits(double doubleValue,int digitsNumber) {
    		
	    NumberFormat Myformat = NumberFormat.getInstance(Locale.US);
	    Myformat.setMinimumFractionDigits(0);
	    
	   
	    if(digitsNumber == 0)
	    	Myformat.setMaximumFractionDigits(0);
	    else if(digitsNumber == 1)
	    	Myformat.setMaximumFractionDigits(1);
	    else if(digitsNumber == 3)
	    	Myformat.setMaximumFractionDigits(3);
	    else if(digitsNumber == 4)
	    	Myformat.setMaximumFractionDigits(4);
	    else if(digitsNumber == 5)
	    	Myformat.setMaximumFractionDigits(5);
	    else
		    Myformat.setMaximumFractionDigits(2);

	    
	    String  roundedDoubleValue = Myformat.format(doubleValue);
	    
	    return roundedDoubleValue;
	    
	}

	


	
	// de float * int  :  float
	public static Float Multiply(Float floatValue,Integer integerValue) {
		// Float.toString yields the shortest decimal, so 1.2f becomes "1.2" and times 3 gives
		// exactly 3.6 before conversion back to Float; a null argument throws NullPointerException
		// here.
		BigDecimal B1 = new BigDecimal(floatValue.toString());
		BigDecimal B2 = new BigDecimal(integerValue.toString());
		BigDecimal B3 = B1.multiply( B2 );
		
		return new Float(B3.toString());
	}
	// de int * float  : float
	public static Float Multiply(Integer integerValue,Float floatValue) {
		BigDecimal B1 = new BigDecimal(floatValue.toString());
		BigDecimal B2 = new BigDecimal(integerValue.toString());
		BigDecimal B3 = B1.multiply( B2 );
		
		return new Float(B3.toString());
	}
	// de float * float  :  float
	public static Float Multiply(Float floatValue1,Float floatValue2) {
		BigDecimal B1 = new BigDecimal(floatValue1.toString());
		BigDecimal B2 = new BigDecimal(floatValue2.toString());
		BigDecimal B3 = B1.multiply( B2 );
		
		return new Float(B3.toString());
	}
	
	public static void main(String...args) {


		Float f = Multiply(new Float(1.2) , new Integer(3));
		int ii=3; float ff = 1.2f;
		// compares the BigDecimal product with the plain float product
		
		System.out.println("RES1: "+f);
		System.out.println("RES2: "+ii*ff);
		
	}
		



}
