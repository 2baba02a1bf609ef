/*
 * Holds app-wide values: the web service and websocket base URLs, HTTP timeouts, request codes for
 * activity results and permission requests, MIME type lists for file pickers, and numeric ids for
 * forms, options, search types and tabs. The private constructor keeps the class from being
 * instantiated.
 */
package pe.talleto.seleria.app.soporte;

import android.Manifest;

public class Constantes {
    /**
     * Not final, so it can be reassigned at runtime; CapturadorExcepcionesTask reads it on each
     * send and appends "/logging", so a change applies to the next report.
     */
    public  static String URL_BASE_WS = "https://app.example/web";
    /**
     * Reassignable at runtime like URL_BASE_WS; WebSocketClient builds the socket URL from it.
     */
    public static String URL_BASE_WEBSOCKET = "https://app.example:8444/dmwebsockets";
    /**
     * Milliseconds passed to HttpRequest.connectTimeout and readTimeout; 30000 gives each phase up
     * to 30 seconds.
     */
    public static final int CONNECT_TIMEOUT = 30000;
    public static final int READ_TIMEOUT = 30000;
    public static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int ESTADO_TRANSACCION_REGISTRO_NUEVO = 0;
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * MIME types accepted by the file picker; each Office format appears as both its legacy and
     * its XML-based type, so both extensions match.
     */
    public static final String[] MIMETYPES_ARCHIVOS = {
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
            "application/pdf",
            "image/png",
            "image/jpg",
            "image/jpeg",
            "image/gif"
    };


    /**
     * The same document and image types as MIMETYPES_ARCHIVOS, plus video types, with several
     * alternative names for AVI.
     */
    public static final String[] MIMETYPES_ARCHIVOS_VIDEOS = {
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document", // .doc & .docx
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation", // .ppt & .pptx
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", // .xls & .xlsx
            "application/pdf",
            "image/png",
            "image/jpg",
            "image/jpeg",
            "image/gif",
            "video/vnd.avi",
            "video/avi",
            "video/msvideo",
            "video/x-msvideo",
            "video/x-flv",
            "video/mp4",
            "video/x-m4v",
            "video/3gpp",
            "video/quicktime",
    };

    /**
     * The image-only subset of the lists above.
     */
    public static final String[] MIMETYPES_IMAGE = {
            "image/png",
            "image/jpg",
            "image/jpeg",
            "image/gif"
    };
    /**
     * Every request code here stays below 65536, the range that androidx activities accept for
     * result and permission requests.
     */
    public static final int CAMERA_REQUEST_CODE = 100;
    public static final int READ_PHONE_REQUEST_CODE = 200;

    // Storage Permissions
    public static final int REQUEST_READ_EXTERNAL_STORAGE= 400;
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 300;
    public static final int CAMERA_REQUEST = 103;
    public static final int GALERY_REQUEST = 102;
    public static final int REQUEST_FILE_SELECT_CODE = 600;
    public static final int REQUEST_VIDEO_CAPTURE = 700;
    /**
     * Read and write storage are requested together as one array.
     */
    public static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
    public static final int REQUEST_OBSERVACION_TAREA = 112;
    public static final int REQUEST_TAREA = 113;
    public static final int REQUEST_UPDATE_APP = 211;
    //SALUD OCUPACIONAL
    public static final int FORM_PRINCIPAL = 1;
    public static final int FORM_VIGILANCIA = 2;
    public static final int FORM_SEGUIMIENTO = 3;
    public static final int FORM_FACTORES_RIESGO = 4;
    public static final int FORM_FICHA_SINTOMATOLOGICA = 5;

    public static final int OPCION_MIS_TAREAS = 134;
    public static final int OPCION_REGISTRO_INSPECCIONES = 136;
    public static final int OPCION_REPORTE_OBSERVACION_PREVENTIVA = 29;
    public static final int OPCION_CHECKLIST = 175;
    public static final int OPCION_REPORTE_INCIDENTES = 306;
    /**
     * Search type codes are all distinct, so they can serve as switch cases.
     */
    public static final int TIPO_BUSQUEDA_TRABAJADOR = 0;
    public static final int TIPO_BUSQUEDA_CIE10 = 1;
    public static final int TIPO_BUSQUEDA_MEDICAMENTO = 2;
    public static final int TIPO_BUSQUEDA_PLACA = 3;
    public static final int TIPO_BUSQUEDA_PERSONAL = 5;
    public static final int TIPO_BUSQUEDA_JUSTIFICACION = 6;
    public static final int TIPO_BUSQUEDA_PELIGRO = 7;
    public static final int TIPO_BUSQUEDA_RIESGO = 8;
    public static final int TIPO_BUSQUEDA_COMPANIA = 9;
    /**
     * Every OPCION_ value in this class is distinct, whether small or large.
     */
    public static final int OPCION_VIGILANCIA_SALUD = 124094;
    public static final int OPCION_PASE_LABORAL = 124107;
    public static final int OPCION_REGISTRAR_FACTOR_RIESGO = 149608;
    public static final int OPCION_REGISTRAR_CONTACTO = 149762;
    public static final int OPCION_REGISTRAR_FICHA_SINT  = 149609;
    public static final int OPCION_REGISTRAR_TEMP_INICIO  = 149610;
    public static final int OPCION_REGISTRAR_TEMP_FIN  = 149611;
    public static final int OPCION_REGISTRAR_SEGUIMIENTO  = 149612;
    public static final int OPCION_REGISTRAR_RECETA_MEDICA  = 500001;
    public static final int TAB_PROCESO_TAREA = 12245;
    public static final int TAB_PROCESO_EVIDENCIA_CUMPLIMIENTO = 132819;


    /**
     * Only static members are used, so instances are never created.
     */
    private Constantes(){}


}
