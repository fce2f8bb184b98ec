/*
 * Converts dates between the string patterns the app uses and java.util.Date. obterData is the
 * base parser and returns null on failure; the other methods build on it or on SimpleDateFormat
 * directly. A new formatter is built on each call. Patterns without a year parse into 1970. The
 * exception-throwing methods wrap parse and format failures, while obterDataActivity and
 * obterStringFromDate fall back to "" or null.
 */
package com.priralor.sports.estadual.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    public static final String FORMATO_BANCO    = "MM-dd HH:mmZ";

    public static final String FORMATO_DDMMYYYY = "dd/MM/yyyy";

    public static final String FORMATO_EXTENDIDO = "EEEE, dd MMMM";

    public static final String FORMATO_MM_DD    = "MM-dd";

    static final String FORMATO_DATA            = "dd/MM HH:mm";

    static final String FORMATO_DATA_TMZ        = "dd/MM HH:mmZ";

    static final String FORMATO_SEM_TMZ = "MM-dd HH:mm";

    static final String FORMATO_TMZ = "MM-dd HH:mmZ";

    /**
     * Reformats "dd/MM HH:mmZ" input as "MM-dd HH:mmZ". The output is written in the device's
     * zone, so both the time and the offset may change. Failures come back as a wrapped Exception.
     */
    public static String obterDataBanco(String pData) throws Exception {
        try {
            // The input needs a zone offset: it is parsed with FORMATO_DATA_TMZ.
            return obterDataFormatada(pData, FORMATO_BANCO, FORMATO_DATA_TMZ, false);
        }
        catch (Exception e) {
            throw new Exception(e);
        }
    }

    /**
     * Returns null if the pattern is invalid or the date is null.
     */
    public static String obterStringFromDate(Date date, String format) {
        String s = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            s = sdf.format(date);
        } catch (Exception e){}
        return s;
    }

    /**
     * Uses the offset-aware pattern when the text has a "+" or a "-" exactly five characters from
     * the end. "03-05 16:00-0300" matches, because its last '-' sits at length 16 minus 5. "03-05
     * 16:00" has its last '-' at index 2, not 6, so it is parsed without a zone. The output is
     * "dd/MM HH:mm" in the device zone. Failures are logged and return "".
     */
    public static String obterDataActivity(String pData) {
        String s = "";
        try {
            SimpleDateFormat sdfLocal;
            if(pData.indexOf("+") > -1 || pData.lastIndexOf("-")==pData.length()-5){
                sdfLocal  = new SimpleDateFormat(FORMATO_TMZ);
            }else{
                sdfLocal = new SimpleDateFormat(FORMATO_SEM_TMZ);
            }
            Date lDate = sdfLocal.parse(pData);
            SimpleDateFormat sdf = new SimpleDateFormat(FORMATO_DATA);
            s = sdf.format(lDate);
        } catch (Exception e){
            Log.e("DateUtil", e.getMessage());
        }
        return s;
    }

    private static String obterDataFormatada(String pData, String formatoSaida, String formatoEntrada, boolean isTimeZone)
            throws Exception {
        try {
            TimeZone timeZone = TimeZone.getDefault();
            // A parse failure leaves a null date, and formatting it surfaces as an Exception.
            Date data = obterData(pData, formatoEntrada);
            SimpleDateFormat sdf = new SimpleDateFormat(formatoSaida);
            if(isTimeZone){
                sdf.setTimeZone(timeZone);
            }
            return sdf.format(data);
        } catch (Exception e) {
            // Only the message is kept; the original cause is not chained.
            throw new Exception(e.getMessage());
        }
    }

    /**
     * Expects pData as day and month. It appends the current year and parses "dd/MM/yyyy". A
     * finished game whose date lands after now is moved back one year. For example, in January a
     * finished "28/12" first parses to December of the current year, which is in the future, so
     * the previous year is used. If parsing fails with a finished status, compareTo on null
     * throws.
     */
    public static Date obterDatajogo(String pData, String formato, String status){
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        Date dt = obterData(pData + "/" + cal.get(Calendar.YEAR), FORMATO_DDMMYYYY);

        if(status.equals(Constantes.STATUS_FINALIZADO) && dt.compareTo(new Date()) == 1){
            cal.add(Calendar.YEAR, -1);
            dt = obterData(pData + "/" + cal.get(Calendar.YEAR), FORMATO_DDMMYYYY);
        }

        return dt;
    }

    /**
     * Any parse failure is swallowed and returns null.
     */
    public static Date obterData(String pData, String formato) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(formato);
        try {
            date = sdf.parse(pData);
        }catch (Exception e){

        }

        return date;
    }

    /**
     * Adds dias days, and a negative value goes back.
     */
    public static Date getData(Date date, int dias){
       Calendar cal = Calendar.getInstance();
       cal.setTime(date);
       // Calendar.add rolls over month and year boundaries: 1 March with -1 gives the last day of
       // February.
       cal.add(Calendar.DAY_OF_MONTH, dias);
       return cal.getTime();
    }

}
