/*
 * Holds static constants shared across the app: the base server address and the paths built from
 * it, ad settings, the preferences file name, a match status string, a request code and intent or
 * extra keys.
 */
package com.priralor.sports.estadual.util;

public class Constantes {
    public static final String URL_MOBILE                   = "http://www.sports-feed.example";
    /**
     * Built by concatenation, so changing URL_MOBILE also moves this path and URL_MOBILE_WS.
     */
    public static final String URL_MOBILE_FLAGS             = URL_MOBILE + "/icons/flags/";
    public static final String URL_MOBILE_WS                = URL_MOBILE + "/rest";
    public static final String URL_RSS_EQUIPE               = "http://globoesporte.globo.com/";
    public static final int ADS_INTERVAL                    = 10;
    public static final String ID_ADS                       = "ADS";
    public static final String PREFERENCES                  = "estadual_preferences";
    public static final boolean isTestAds                   = false;
    /**
     * DateUtil.obterDatajogo and DadosUtil.getTraducaoStatus compare statuses against this value,
     * so it must match the status text exactly.
     */
    public static final String STATUS_FINALIZADO            = "FINALIZADO";
    public static final int MAX_JOGOS_ALERTAS               = 29;
    public static final int REQUEST_FASE                    = 901;
    public static final String VIDEO_KEY                    = "idVideo";

    
    public static final String VIDEO_TIME_FAVORITO = "VIDEO_TIME_FAVORITO";
    /** GCM **/
    public static final String SENDER_GCM = "YOUR_GCM_SENDER_ID";

}
