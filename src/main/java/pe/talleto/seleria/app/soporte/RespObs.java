/*
 * Picks the last non-empty string from a list of observations, or returns an empty string when
 * there is none.
 */
package pe.talleto.seleria.app.soporte;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RespObs {
    private RespObs() {
    }

    public static String RespObservacion(List<String> p_observacion) {
        String returnValue = "";
        for (String obs : p_observacion) {
            if (!obs.isEmpty()) {
                returnValue = StringUtils.join(new String[]{obs});
            }
        }
        return returnValue;
    }
}
