/*
 * Checks a fixed list of six runtime permissions for an activity and requests any that are
 * missing. verificarYRequerirPermisos returns true only when none are missing. When some but not
 * all are missing and the system suggests a rationale, it first shows an explanation dialog. The
 * activity must forward its permission results to manejarResultadoPeticionPermisos and must
 * implement Callback, because the activity is cast to Callback and told granted or anyDenied.
 * Denied permissions also raise an indefinite Snackbar that opens the app's settings screen.
 */
package pe.talleto.seleria.app.soporte;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pe.talleto.seleria.app.R;

public class ManejadorPermisos {

    /**
     * The only request code that manejarResultadoPeticionPermisos acts on; results with other
     * codes are ignored.
     */
    private static final int REQUEST_ALL_PERMISSIONS = 1;
    /**
     * This order sets the order of the request array and of the descriptions in the texts shown.
     */
    private static final List<String> PERMISOS_REQUERIDOS = Arrays.asList(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.RECORD_AUDIO
    );
    /**
     * Used for permission checks, dialogs and the Snackbar, and cast to Callback when results
     * arrive.
     */
    private Activity activity;

    public interface Callback {
        void granted();
        void anyDenied(List<String> permissionsDenied);
    }

    public ManejadorPermisos(Activity activity) {
        this.activity = activity;
    }

    /**
     * Verifica los permisos que requiere la app y solicita los que faltan.
     *
     * @return true si todos los permisos requeridos ya se encuentran habilitados
     */
    public boolean verificarYRequerirPermisos() {
        // Missing permissions are gathered in PERMISOS_REQUERIDOS order.
        List<String> permissionsDenied = new ArrayList<>();
        for (String permission : PERMISOS_REQUERIDOS) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsDenied.add(permission);
            }
        }
        if (!permissionsDenied.isEmpty())  {
            // When all six are missing, as on a first run, they are requested directly without a
            // dialog; a partial set first checks for a rationale.
            if (permissionsDenied.size() != PERMISOS_REQUERIDOS.size()) {
                boolean shouldExplain = false;
                for (String permission: permissionsDenied) {
                    // A rationale for any one missing permission is enough to show the dialog.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        shouldExplain = true;
                    }
                }
                if (shouldExplain) {
                    // The dialog cannot be cancelled, so the user must choose: OK requests again,
                    // and Salir finishes the activity.
                    new AlertDialog.Builder(activity)
                            .setMessage(activity.getString(R.string.paraQAppFuncione)+obtenerDescripcionesPermisos(permissionsDenied))
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    ActivityCompat.requestPermissions(activity, permissionsDenied.toArray(new String[0]), REQUEST_ALL_PERMISSIONS);
                                }
                            })
                            .setNegativeButton(R.string.salir, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    activity.finish();
                                }
                            })
                            .show();
                } else {
                    ActivityCompat.requestPermissions(activity, permissionsDenied.toArray(new String[0]), REQUEST_ALL_PERMISSIONS);
                }
            } else {
                //Todos los permisos deben ser requeridos de nuevo
                ActivityCompat.requestPermissions(activity, permissionsDenied.toArray(new String[0]), REQUEST_ALL_PERMISSIONS);
            }
            // False means a request is pending; its outcome arrives later through
            // manejarResultadoPeticionPermisos.
            return false;
        }
        return true;
    }

    private String obtenerDescripcionesPermisos(List<String> permisos) {
        // Starts with a space so it follows the R.string text; for example, [CAMERA, RECORD_AUDIO]
        // gives " Cámara, Grabar audio".
        String descripcionPermisos = " ";
        Iterator<String> it = permisos.iterator();
        while (it.hasNext()) {
            String permiso = it.next();
            String descripcion = "";
            // A permission with no case, such as READ_EXTERNAL_STORAGE, adds an empty description
            // but still adds its separator. The INTERNET case applies only if a caller passes it
            // in.
            switch (permiso) {
                case Manifest.permission.CAMERA:
                    descripcion = "Cámara";
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    descripcion = "Almacenamiento";
                    break;
                case Manifest.permission.INTERNET:
                    descripcion = "Internet";
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    descripcion = "Estado del teléfono";
                    break;
                case Manifest.permission.MODIFY_AUDIO_SETTINGS:
                    descripcion = "Modificar configuracion audio";
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    descripcion = "Grabar audio";
                    break;
            }
            descripcionPermisos += descripcion;
            if (it.hasNext()) {
                descripcionPermisos += ", ";
            }
        }
        return descripcionPermisos;
    }

    /**
     * Maneja el resultado de la petición de permisos.
     */
    public void manejarResultadoPeticionPermisos(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ALL_PERMISSIONS: {
                // Los permisos requeridos son almacenados en un map, el string es el nombre
                // del permiso y el integer toma valore 0 o -1
                Map<String, Integer> permissionResultMap = new LinkedHashMap<>();
                // An empty result array leaves no denials, so granted() is called.
                for (int i = 0; i < grantResults.length; i++) {
                    // LinkedHashMap keeps the request order; a repeated name keeps only its last
                    // result.
                    permissionResultMap.put(permissions[i], grantResults[i]);
                }
                List<String> deniedPermissions = new ArrayList<>();//todos los permisos denegados
                for (Map.Entry<String, Integer> entry : permissionResultMap.entrySet()) {
                    // PERMISSION_DENIED is -1 and PERMISSION_GRANTED is 0.
                    if (entry.getValue() == PackageManager.PERMISSION_DENIED) {
                        deniedPermissions.add(entry.getKey());
                    }
                }
                if (!deniedPermissions.isEmpty()) {
                    Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(R.string.paraQAppFuncione) + obtenerDescripcionesPermisos(deniedPermissions), Snackbar.LENGTH_INDEFINITE)
                            .setAction(activity.getString(R.string.configuracion), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // Points the details screen at this app's package name.
                                    Uri uri = Uri.fromParts("package", "pe.talleto.seleria.app", null);
                                    intent.setData(uri);
                                    // NEW_TASK opens the settings screen in its own task.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                }
                            })
                            .show();

                    ((Callback)activity).anyDenied(deniedPermissions);
                } else {
                    ((Callback)activity).granted();
                }
            }
            // Other request codes match no case and do nothing.
            break;
        }
    }



}
