/*
 * Turns quantities kept in base units (nanoseconds, hertz, nanoamperes) into "value unit" text,
 * choosing the unit by thousand-fold thresholds, and parses such text back into floats; it also
 * splits a duration in hours into calendar parts. Rounded output goes through
 * Compute.roundNbDigits. Parsing splits on a single space and reads the number before it and the
 * unit after it. Consumption formatters and parsers come in pairs that must agree on the micro
 * symbol: the _new pair uses "uA", the others the µ sign.
 */
package com.st.microxplorer.plugins.power.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/***
 *  ConversionUnit  gathering some static methods to convert a given value into an appropriated unit
 *  for ex : consumptionStringConversion
 *     	     timeStringConversion
 *    
 *  
 */
public final class ConversionUnit {

	private ConversionUnit() {
		// Prevents instantiation using reflection
		throw new AssertionError();
	}
	
	/**
	 * Below 1000 the raw double is printed without rounding, so 250 gives "250.0 ns"; above, the
	 * value is scaled and rounded to 2 digits, e.g. 1500000 gives "1.5 ms". Negative input falls
	 * into the ns branch.
	 */
	public static String timeStringConversion(double time) {
		
		String result ="";
		
		if(time < 1E3) {
			
			result = time+" "+"ns";
		}
		else 
			if(time < 1E6)
			{
				result = Compute.roundNbDigits(time/1E3, 2)+" "+"\u00B5s";
			}
			else 
				if(time < 1E9)
				{
					result = Compute.roundNbDigits(time/1E6, 2)+" "+"ms";
				}
				else 
				{
					result = Compute.roundNbDigits(time/1E9, 2)+" "+"s";
					
				}
		return result;

	}

	/**
	 * Takes a fraction and prints it times 100. Pattern "#.00" keeps two decimals and no forced
	 * integer digit, so 0.005 gives ".50 %". Fractions strictly between 1e-5 and 1e-4 get three
	 * decimals (0.00005 gives ".005 %"), and each decade lower adds one; exact bounds keep two.
	 * Separators follow the default locale.
	 */
	public static String percentConversion(double number) {
		
		String result ="";
		DecimalFormat decimalFormat = new DecimalFormat("#.00");// #.00
		
		if(number < 0.0001 && number > 0.00001){
			
			decimalFormat = new DecimalFormat("#.000");
		}
		if(number < 0.00001 && number > 0.000001){
			
			decimalFormat = new DecimalFormat("#.0000");
		}
		if(number < 0.000001 && number > 0.0000001){
			
			decimalFormat = new DecimalFormat("#.00000");
		}

		
		result = decimalFormat.format(number*100)+" "+"%";
		
		return result;
		
	}
	
	/**
	 * Divides by a float constant and prints Float.toString, so whole scaled values keep ".0":
	 * 2500 gives "2.5 kHz", 72000000 gives "72.0 MHz".
	 */
	public static String frequencyStringConversion(int frequency) {
			
		String result ="";

		if(frequency < 1E3) { // less than 1kHz
			
			result = frequency+" "+"Hz";
		}
		else 
			if(frequency < 1E6)
			{
				result = frequency/1E3f+" "+"kHz";
			}
			else 
				if(frequency < 1E9) // less than 1GHz
				{
					result = frequency/1E6f+" "+"MHz";
				}
				else 
				{
					result = frequency/1E9f+" "+"GHz";
					
				}
			
		return result;
		
	}

	/**
	 * Same thresholds as consumptionStringConversion but keeps 4 digits in mA and 5 in A: 1234567
	 * nA gives "1.2346 mA" instead of "1.23 mA".
	 */
	public static String consumptionStringConversionHighPrecision(float consumption) {

		String result ="";

		if(consumption < 1E3) {
			
			result = Compute.roundNbDigits(consumption, 2)+" "+"nA";
		}
		else 
			if(consumption < 1E6)
			{
				result = Compute.roundNbDigits(consumption/1E3f, 2)+" "+"\u00B5A";
			}
			else 
				if(consumption < 1E9)
				{
					result = Compute.roundNbDigits(consumption/1E6f, 4)+" "+"mA";
				}
				else 
				{
					result = Compute.roundNbDigits(consumption/1E9f, 5)+" "+"A";
					
				}
			
		return result;
		
	}
	
	public static String consumptionStringConversion(float consumption) {

		String result ="";

		if(consumption < 1E3) {
			
			result = Compute.roundNbDigits(consumption, 2)+" "+"nA";
		}
		else 
			if(consumption < 1E6)
			{
				result = Compute.roundNbDigits(consumption/1E3f, 2)+" "+"\u00B5A";
			}
			else 
				if(consumption < 1E9)
				{
					result = Compute.roundNbDigits(consumption/1E6f, 2)+" "+"mA";
				}
				else 
				{
					result = Compute.roundNbDigits(consumption/1E9f, 3)+" "+"A";
					
				}
			
		return result;
		
	}
	/**
	 * No rounding and an ASCII "uA" unit, so the output is readable by
	 * consumptionFloatConversion_new, e.g. 1500 gives "1.5 uA".
	 */
	public static String consumptionStringConversion_new(float consumption) {

		String result ="";

		if(consumption < 1E3) {
			
			result = consumption +" "+"nA";
		}
		else 
			if(consumption < 1E6)
			{
				result = (consumption/1E3f)+" "+"uA";
			}
			else 
				if(consumption < 1E9)
				{
					result = (consumption/1E6f)+" "+"mA";
				}
				else 
				{
					result = (consumption/1E9f)+" "+"A";
					
				}
			
		return result;
		
	}

	public static String consumptionStringConversionTruncated(float consumption) {

		String result ="";
		String Result="";
		String unit ="";

	    
	    NumberFormat Myformat = NumberFormat.getInstance(Locale.US);
	    Myformat.setMinimumFractionDigits(0);
	    // Both branches set 2 digits, so every range rounds to 2 fraction digits, with grouping
	    // commas from the US locale.
	    if(consumption >1E6)
		    Myformat.setMaximumFractionDigits(2);
	    else
	    	Myformat.setMaximumFractionDigits(2);

	    if(consumption < 1E3) {
			
			 Result = Myformat.format(consumption);
			 unit ="nA";
		}
		else 
			if(consumption < 1E6)
			{
				Result = Myformat.format(consumption/1E3f);
				unit ="\u00B5A";
			}
			else 
				if(consumption < 1E9)
				{
					Result = Myformat.format(consumption/1E6f);
					unit ="mA";
				}
				else 
				{
					Result = Myformat.format(consumption/1E9f);
					unit ="A";
					
				}
	
			result =  Result+" "+unit;
		return result;
		
	}

	
	public static float frequencyFloatConversion(String frequency){
		
		// Stays -1 for an empty string, an unparsable number or an unrecognised unit, since no
		// branch overwrites it; "72 MHz" gives 7.2E7 Hz.
		float  frequencyValue = -1;
		
		if (!frequency.isEmpty()){
			String[] mots = frequency.split(" ");// remove the space between freq value and its unit
			// Input needs a space before the unit: this index runs outside the try, so only a bad
			// number is caught.
			String unit = mots[1];
			
			try{
				float floatValue = Float.parseFloat(mots[0]);
				if (unit.equalsIgnoreCase("GHz"))
					frequencyValue = floatValue*1E9f;
				else if (unit.equalsIgnoreCase("MHz"))
					frequencyValue = floatValue*1E6f;
				else if (unit.equalsIgnoreCase("kHz"))
						frequencyValue = floatValue*1E3f;
					else if (unit.equalsIgnoreCase("Hz"))
						frequencyValue = floatValue*1f;
			}catch(NumberFormatException e){
				frequencyValue = -1;
				
			}
			
		}
	
		return frequencyValue;
	}

	public static float consumptionFloatConversion(String consumption){

		// Result is in nA; 0 stands for empty, unparsable or unknown-unit input. Units match
		// ignoring case, so "1.5 mA" gives 1500000.
		float  consumptionValue = 0;

		if (!consumption.isEmpty()){
		 	
			String[] mots = consumption.split(" ");// remove the space between consumption value and its unit
			String unit = mots[1];
			try{
				float floatValue = Float.parseFloat(mots[0]);
				if (unit.equalsIgnoreCase("A"))
				
					consumptionValue = floatValue*1E9f;
				else if (unit.equalsIgnoreCase("mA"))
					consumptionValue = floatValue*1E6f;
				else if (unit.equalsIgnoreCase("\u00B5A"))
						consumptionValue = floatValue*1E3f;
					else if (unit.equalsIgnoreCase("nA"))
						consumptionValue = floatValue;
			}catch(NumberFormatException e){
				consumptionValue = 0;
				
			}
			
		}
	
		return consumptionValue;
	}
	/**
	 * Identical to consumptionFloatConversion except micro is written "uA", matching
	 * consumptionStringConversion_new.
	 */
	public static float consumptionFloatConversion_new(String consumption){

		float  consumptionValue = 0;

		if (!consumption.isEmpty()){
		 	
			String[] mots = consumption.split(" ");// remove the space between consumption value and its unit
			String unit = mots[1];
			try{
				float floatValue = Float.parseFloat(mots[0]);
				if (unit.equalsIgnoreCase("A"))
				
					consumptionValue = floatValue*1E9f;
				else if (unit.equalsIgnoreCase("mA"))
					consumptionValue = floatValue*1E6f;
				else if (unit.equalsIgnoreCase("uA"))
						consumptionValue = floatValue*1E3f;
					else if (unit.equalsIgnoreCase("nA"))
						consumptionValue = floatValue;
			}catch(NumberFormatException e){
				consumptionValue = 0;
				
			}
			
		}
	
		return consumptionValue;
	}
 
	/**
	 * Unlike the float parsers there is no empty check or catch: a non-numeric value throws
	 * NumberFormatException to the caller, while an unknown unit leaves d2 at 0. BigDecimal keeps
	 * the scaling exact and only the final floatValue rounds.
	 */
	public static float timeFloatConversion(String time){
	
		String[] mots = time.split(" ");// remove the space between time value and its unit
		String unit = mots[1];
		
		BigDecimal d1 = new BigDecimal(mots[0]);
		BigDecimal d2 = new BigDecimal("0");

		if (unit.equalsIgnoreCase("s"))
			d2 = d1.multiply(new BigDecimal(CommonConstants.ONE_BILLION)); // value in ns
		else if (unit.equalsIgnoreCase("ms"))
			d2 = d1.multiply(new BigDecimal(CommonConstants.ONE_MILLION));
		else if (unit.equalsIgnoreCase("\u00B5s"))
				d2 = d1.multiply(new BigDecimal(CommonConstants.ONE_THOUSAND));
			else if (unit.equalsIgnoreCase("ns"))
				d2 = d1;

		return d2.floatValue();
	}

	/**
	 * Returns megahertz rather than hertz: "8 kHz" gives 0.008 and "2 GHz" gives 2000. mots[1] is
	 * read inside the try, yet only NumberFormatException is caught.
	 */
	public static float frequencyMHzFloatConversion(String frequency){
		
		float  frequencyValue = 0;
		
		if (!frequency.isEmpty()){
			 
			
			String[] mots = frequency.split(" ");// remove the space between freq value and its unit
			try{
					float floatValue = Float.parseFloat(mots[0]);
					
					String unit = mots[1];
					
					if (unit.equalsIgnoreCase("GHz"))
						frequencyValue = floatValue*1E3f;
					else if (unit.equalsIgnoreCase("MHz"))
						frequencyValue = floatValue*1f;
					else if (unit.equalsIgnoreCase("kHz"))
							frequencyValue = floatValue/1E3f;
						else if (unit.equalsIgnoreCase("Hz"))
							frequencyValue = floatValue/1E6f;
						
			}catch(NumberFormatException e){
				frequencyValue = 0;
			 	
			}
			
		}
	
		return frequencyValue;
	}
	

	
	     /**
	      * this method splits the given battery life duration (in hours)
	      * into years, months, days and hours
	      * array[0] gives the number of years
	      * array[1] gives the number of months
	      * array[2] gives the number of days
	      * array[3] gives the number of hours
	      */
		public static int[] getBatteryLifeEstimation(double batteryLifeEstimation){
			
	    // A year counts as 365 days and a month as 30, so twelve months span 360 days; each step
	    // truncates and carries the fractional rest in float. 10000 hours gives 1 year, 1 month,
	    // 21 days and about 16 hours.
	    int[] batteryLife = new int[4] ;
	    
	    //  variables used for battery life estimation
		int years=0;
		float yearsRest=0;
		int month=0;
		float monthRest=0;
		int days=0;
		float daysRest=0;
		
		int hours=0;


			
		            // battery life in years
			        years=(int)(batteryLifeEstimation/24/365);
			        batteryLife[0]=years;

		            // battery life in months
					yearsRest=(float)(batteryLifeEstimation/24/365-years);
					month=(int)(yearsRest*365/30);
					batteryLife[1]=month;
					
					
					// battery life in days
					monthRest=(yearsRest*365/30)-month;
					days=(int)(monthRest*30);
					batteryLife[2]=days;
					// battery life in hours
										
					daysRest= (monthRest*30) -days ;
					hours=(int)(daysRest*24) ;
					batteryLife[3]=hours;
				
		   
			return batteryLife;
		}




}
