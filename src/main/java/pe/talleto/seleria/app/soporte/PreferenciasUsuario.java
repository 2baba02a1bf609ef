/*
 * Stores and reads the login token and two display flags in the private SharedPreferences file
 * "seguridad". Each writer uses apply, so readers see the value at once while the disk write
 * finishes in the background.
 */
package pe.talleto.seleria.app.soporte;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenciasUsuario {
    public static final String PREF_AVISO_CAMBIOS = "mostrarAlertaCambios";
    public static final String PREF_NIGHT_MODE = "isNightMode";
    private static final String PREF_TOKEN_ID = "tokenId";
    private SharedPreferences sharedPreferences;

    public PreferenciasUsuario(Context context) {
        this.sharedPreferences = context.getSharedPreferences("seguridad", Context.MODE_PRIVATE);
    }

    public void guardarDatosLogin(String value) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(PREF_TOKEN_ID, value);
        editor.apply();
    }

    public void guardarModoNoche(boolean nightMode) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putBoolean(PREF_NIGHT_MODE, nightMode);
        editor.apply();
    }

    public void guardarOcultarCambios(boolean mostrarCambios) {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putBoolean(PREF_AVISO_CAMBIOS, mostrarCambios);
        editor.apply();
    }

    public boolean verificarLogin() {
        // A token that is missing, empty or only whitespace counts as not logged in.
        return !obtenerToken().trim().isEmpty();
    }

    public String obtenerToken() {
        return this.sharedPreferences.getString(PREF_TOKEN_ID, "");
    }

    public Boolean obtenerOcultarCambios() {
        // False when never saved.
        return this.sharedPreferences.getBoolean(PREF_AVISO_CAMBIOS, false);
    }

    /**
     * Stores an empty string rather than removing the key, which obtenerToken and verificarLogin
     * treat the same as no token.
     */
    public void borrarDatosLogin() {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(PREF_TOKEN_ID, "");
        editor.apply();
    }
}
