/*
 * Static date helpers built on Calendar and SimpleDateFormat. They parse and format with a default
 * pattern of dd/MM/yyyy HH:mm:ss, shift dates by days, take the first day of a month and turn a
 * day count into a Date.
 */
package classes;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Oper_Data {
	
	public static Date converteData(String date, String fmt){
       if(fmt==null) fmt="dd/MM/yyyy HH:mm:ss";
	   SimpleDateFormat sdf = new SimpleDateFormat(fmt);
	   sdf.setLenient(false);
	   // A parse failure returns the current time, not null.
	   Date newdate = new Date();
	   try{
	      newdate = sdf.parse(date);
	   }catch(ParseException ignored){}
	   return newdate;		
	}
	
	public static Date getDate(){
		Calendar cal = Calendar.getInstance();
		return cal.getTime();
	}

	@SuppressLint("SimpleDateFormat")
	public static String getDate(String fmt){
		if(fmt==null) fmt="dd/MM/yyyy HH:mm:ss";
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		return sdf.format(cal.getTime());
	}
	
	@SuppressWarnings("unused")
	public static int getDay(){
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.DAY_OF_MONTH);
	}	
	
	public static String converteFormato(String date, String fmtOrigem, String fmtDestino){
      
	  SimpleDateFormat sdf = new SimpleDateFormat(fmtOrigem,Locale.ENGLISH);
      Date dt = null;
      try {
         dt = sdf.parse(date); 
	  } catch (ParseException ignored){}

	  // If parsing failed, dt stays null, formatting throws, and the result is "".
	  sdf = new SimpleDateFormat(fmtDestino);
	  String ret = "";
	  try{
		 ret = sdf.format(dt);
	  }catch(Exception ignored){}
	  return ret;
	  
 	}

	public static Date dataFator(int fator){
		TimeZone tz     = TimeZone.getDefault();
		long resto      = TimeUnit.MILLISECONDS.toMillis( tz.getRawOffset() );
		// fator counts days from the epoch, and 86400000L keeps the product in long arithmetic;
		// the raw timezone offset and a further 3601000 ms are then subtracted.
		long msFator = fator * 86400000L; //milissegundos por dia
 		Date date = new Date();
 		date.setTime(msFator-resto-3601000);
		return date;
	}
		
	public static String converteDataToString(Date date, String fmt){
	   if(fmt==null) fmt="dd/MM/yyyy HH:mm:ss";
	   Calendar cal = Calendar.getInstance();
	   cal.setTime(date); 
	   SimpleDateFormat sdf = new SimpleDateFormat(fmt);
	   sdf.setLenient(false);
	   return sdf.format(cal.getTime());		
	}
	
	public static Date dataIniMes(String date, String fmt){
	  return dataIniMes(converteData(date, (fmt!=null)? fmt : "dd/MM/yyyy HH:mm:ss"));	
	}

	public static Date dataIniMes(Date date){
	  Calendar cal = Calendar.getInstance();
	  if (date!=null) cal.setTime(date);
      // Keeps the time of day and only sets the day to 1; a null date means the current month.
      cal.set(Calendar.DATE, 1);
      return cal.getTime();		  
	}	

	public static Date addDayDate(int nrodia, Date date){
	  Calendar cal = Calendar.getInstance();
      if(date!=null)cal.setTime(date); 		
      // A negative nrodia moves back; Calendar rolls over months and years.
      cal.add(Calendar.DATE, nrodia);		
      return cal.getTime();
	}
	
	public static boolean isValid(String data, String fmt) {
	   try {
	      if(fmt==null) fmt="dd/MM/yyyy HH:mm:ss";
	      SimpleDateFormat sdf = new SimpleDateFormat(fmt, Locale.ENGLISH);
		  sdf.setLenient(false);
		  // parse need not consume the whole text, so trailing characters after a valid date still
		  // count as valid.
		  sdf.parse(data);
		  return true;
	   } catch(Exception ignored) {
		  return false;
	   }
	}  
}
