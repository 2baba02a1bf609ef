/*
 * Builds the main menu as coloured cards, one per Opcion, and turns a card tap into a fragment
 * shown in the host screen's frame layout. onBindViewHolder picks the icon by option id, picks
 * light or dark text from the card colour and installs the tap listener. The listener either opens
 * a fragment at once through direccionarFragment, or first queries the server with one of two
 * HttpTask subclasses whose onResult opens the form or shows a dialog. direccionarFragment always
 * calls ocultarFormPrincipal, which swaps the menu list for the frame on the views given to the
 * constructor.
 */
package pe.talleto.seleria.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kevinsawicki.http.HttpRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.commons.lang3.StringUtils;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.domain.Opcion;
import pe.talleto.seleria.app.domain.ProgramaSintomas;
import pe.talleto.seleria.app.fragment.CheckListFragment;
import pe.talleto.seleria.app.fragment.FragmentCondicionesRiesgo;
import pe.talleto.seleria.app.fragment.FragmentFichaSintomatologica;
import pe.talleto.seleria.app.fragment.FragmentMiTarea;
import pe.talleto.seleria.app.fragment.FragmentOpcionNoDisponible;
import pe.talleto.seleria.app.fragment.FragmentPaseTrabajo;
import pe.talleto.seleria.app.fragment.FragmentReporteObservaPreventiva;
import pe.talleto.seleria.app.fragment.FragmentSeguimiento;
import pe.talleto.seleria.app.fragment.RecetaFragment;
import pe.talleto.seleria.app.fragment.RegistroContactoFragment;
import pe.talleto.seleria.app.fragment.RegistroInspeccionesFragment;
import pe.talleto.seleria.app.fragment.ReporteIncidentesFragment;
import pe.talleto.seleria.app.soporte.Constantes;
import pe.talleto.seleria.app.soporte.HttpTask;
import pe.talleto.seleria.app.soporte.Util;

public class OpcionAdapter extends RecyclerView.Adapter<OpcionAdapter.OpcionViewHolder> {

    /**
     * Adapter positions map straight to indexes of this array, and its length is the item count.
     */
    private Opcion[] opciones;
    /**
     * Taken from the parent in onCreateViewHolder, which RecyclerView runs before binding any
     * holder it creates. onBindViewHolder reads it to decode icons, and both server tasks use it
     * for their dialogs.
     */
    private Context context;
    /**
     * Written on each card tap and read by direccionarFragment as the toolbar title. That read
     * also happens when a server reply opens a form later, so the title is whatever this field
     * holds at that moment.
     */
    private String nombreOpcion;
    private RecyclerView recycler;
    /**
     * This field and the ones below are views of the host screen. The adapter only toggles their
     * visibility and text and does not create them.
     */
    FragmentManager fragmentManager;
    FrameLayout frameLayout;
    CircleImageView imagenEmpresa;
    CircleImageView imagenUsuario;
    AppCompatTextView actionbar;

    /**
     * Must be a PrincipalActivity, because both server tasks cast it in their constructors. It
     * also supplies the home icon that ocultarFormPrincipal shows.
     */
    Activity activity;
    /**
     * Sent as the tokenId header on every server check.
     */
    String tokenId;

    /**
     * Define el contenido del componente card
     */
    public static class OpcionViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView lblNombre;
        public TextView lblComentario;
        public CircleImageView iconoDer;
        public CircleImageView iconoIzq;

        public OpcionViewHolder(View view) {
            super(view);
            cardView= view.findViewById(R.id.opcion_card_log);
            lblNombre = view.findViewById(R.id.lblNombre);
            lblComentario = view.findViewById(R.id.lblComentario);
            iconoDer = view.findViewById(R.id.imgIconoDer);
            iconoIzq = view.findViewById(R.id.imgIconoIzq);

        }
    }

    /**
     * Constructor de la clase
     */
    public OpcionAdapter(Opcion[] opciones, FragmentManager fragmentManager, RecyclerView recycler, FrameLayout frameLayout, CircleImageView imagenEmpresa, CircleImageView imagenUsuario, AppCompatTextView actionbar, String tokenId, Activity activity) {
        this.opciones = opciones;
        this.fragmentManager = fragmentManager;
        this.recycler = recycler;
        this.frameLayout = frameLayout;
        this.imagenEmpresa = imagenEmpresa;
        this.imagenUsuario = imagenUsuario;
        this.actionbar = actionbar;
        this.tokenId = tokenId;
        this.activity = activity;
    }
    @Override
    public int getItemCount() {
        return opciones.length;
    }

    @Override
    public OpcionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.opcion_card_log, parent, false);

        OpcionViewHolder opcionViewHolder = new OpcionViewHolder(itemView);
        return opcionViewHolder;
    }

    @Override
    public void onBindViewHolder(OpcionViewHolder holder, int position) {
        final Opcion opcion = opciones[position];
        // The name is shown upper-cased with one leading space.
        holder.lblNombre.setText(" " + opcion.getOpcApp().toUpperCase());
        holder.lblNombre.setText(" " + opcion.getOpcApp().toUpperCase());

        // Even positions show the icon on the left and odd positions on the right. Both
        // visibilities are set every time because a recycled holder may come from the other
        // parity.
        if (position % 2 == 0) {
            holder.iconoDer.setVisibility(View.GONE);
            holder.iconoIzq.setVisibility(View.VISIBLE);
        } else {
            holder.iconoDer.setVisibility(View.VISIBLE);
            holder.iconoIzq.setVisibility(View.GONE);
        }

        // Icons are decoded near 100×100 through the sampling helpers below. Ids that none of the
        // branches match keep this user icon.
        Bitmap image = decodificarBitmapFromResource(context.getResources(), R.drawable.icono_usuario, 100, 100);
        if (opcion.getOpcId() == Constantes.OPCION_VIGILANCIA_SALUD) {//Curriculum
            image = decodificarBitmapFromResource(context.getResources(), R.drawable.icono_cv, 100, 100);
        } else if (opcion.getOpcId() == Constantes.OPCION_CHECKLIST) {//CheckList
            image = decodificarBitmapFromResource(context.getResources(), R.drawable.icono_checklist, 100, 100);
        } else if (opcion.getOpcId() == Constantes.OPCION_MIS_TAREAS) {//Mis tareas
            image = decodificarBitmapFromResource(context.getResources(), R.drawable.icono_mis_tareas, 100, 100);
        } else if (opcion.getOpcId() == Constantes.OPCION_REPORTE_INCIDENTES) {//Registrar Incidente
            image = decodificarBitmapFromResource(context.getResources(), R.drawable.icono_incidentes, 100, 100);
        } else if (opcion.getOpcId() == Constantes.OPCION_REGISTRO_INSPECCIONES) {//Inspeccion
            image = decodificarBitmapFromResource(context.getResources(), R.drawable.icono_inspeccion, 100, 100);
        } else if (opcion.getOpcId() == Constantes.OPCION_PASE_LABORAL) {//Pase Laboral
            image = decodificarBitmapFromResource(context.getResources(), R.drawable.icono_pase_laboral, 100, 100);
        } else if (opcion.getOpcId() == Constantes.OPCION_REGISTRAR_FACTOR_RIESGO) {//Condicion de Riesgo
            image = decodificarBitmapFromResource(context.getResources(), R.drawable.icono_factores_riesgo, 100, 100);
        } else if (opcion.getOpcId() == Constantes.OPCION_REGISTRAR_FICHA_SINT) {//Registrar Sintoma
            image = decodificarBitmapFromResource(context.getResources(), R.drawable.icono_registrar_sintom, 100, 100);
        } else if (opcion.getOpcId() == Constantes.OPCION_REGISTRAR_SEGUIMIENTO) {//Seguimiento de Sintomas
            image = decodificarBitmapFromResource(context.getResources(), R.drawable.icono_registrar_seguim, 100, 100);
        } else if (opcion.getOpcId() == Constantes.OPCION_REGISTRAR_TEMP_INICIO) {//RegTempIni
            image = decodificarBitmapFromResource(context.getResources(), R.drawable.icono_temp_ini, 100, 100);
        } else if (opcion.getOpcId() == Constantes.OPCION_REGISTRAR_TEMP_FIN) {//RegTempFin
            image = decodificarBitmapFromResource(context.getResources(), R.drawable.icono_temp_final, 100, 100);
        } else if (opcion.getOpcId() == Constantes.OPCION_REGISTRAR_RECETA_MEDICA) {//Receta
            image = decodificarBitmapFromResource(context.getResources(), R.drawable.receta, 100, 100);
        } else if (opcion.getOpcId() == Constantes.OPCION_REPORTE_OBSERVACION_PREVENTIVA) {//Reportar Observación Preventiva
            image = decodificarBitmapFromResource(context.getResources(), R.drawable.icono_reportar_observacion_preventiva, 100, 100);
        } else if (opcion.getOpcId() == Constantes.OPCION_REGISTRAR_CONTACTO) {//Contactos
            image = decodificarBitmapFromResource(context.getResources(), R.drawable.icono_contactos, 100, 100);
        }

        // A blank colour falls back to white. A non-blank value must be a format Color.parseColor
        // accepts, such as #RRGGBB, or parsing throws IllegalArgumentException during bind.
        String backgroundColor = StringUtils.isBlank(opcion.getOpcAppColor()) ? "#FFFFFF" : opcion.getOpcAppColor();
        // Dark cards get white text and light cards the dark #1d2e3e, as judged by
        // Util.isColorDark on the parsed colour. Both labels follow the same choice.
        boolean esColorOscuro = Util.isColorDark(Color.parseColor(backgroundColor));
        int colorLetraClara = Color.parseColor("#FFFFFF");
        int colorLetraOscura = Color.parseColor("#1d2e3e");
        holder.lblNombre.setTextColor(esColorOscuro ? colorLetraClara : colorLetraOscura);
        holder.lblComentario.setTextColor(esColorOscuro ? colorLetraClara : colorLetraOscura);
        holder.iconoIzq.setImageBitmap(image);
        holder.iconoDer.setImageBitmap(image);
        holder.cardView.setBackgroundColor(Color.parseColor(backgroundColor));

        // A blank comment hides the label. Otherwise only the first piece split on | is shown, so
        // "a|b" shows "a". StringUtils.split skips empty pieces, so "|b" would show "b".
        // VerificarExistenciaSintoma reads the piece after the separator.
        if (StringUtils.isBlank(opcion.getOpcAppComentario())) {
            holder.lblComentario.setVisibility(View.GONE);
        } else {
            holder.lblComentario.setVisibility(View.VISIBLE);
            holder.lblComentario.setText(StringUtils.split(opcion.getOpcAppComentario(), "|")[0]);
        }

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before any branch so that both immediate navigation and a later server
                // reply title the screen with this option.
                nombreOpcion = opcion.getOpcApp().toUpperCase();
                // Without the list there is nothing to swap out, and ocultarFormPrincipal would
                // dereference it, so the tap is ignored.
                if (recycler == null) {
                    return;
                }
                // The server-checked branches build their own transaction in onResult and leave
                // this one unused.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                if (opcion.getOpcId() == Constantes.OPCION_REGISTRAR_FACTOR_RIESGO) {//Condicion de Riesgos
                    // The first element is the path makeRequest appends to the base URL. The
                    // second becomes tipo, which onResult matches to choose the form to open.
                    String[] parametros = new String[]{"/app/verificar-existencia-riesgo-dia.action", "riesgos"};
                    new VerificarExistencia().execute(parametros);
                } else if (opcion.getOpcId() == Constantes.OPCION_REGISTRAR_FICHA_SINT) {//Registrar Sintomas
                    String[] parametros = new String[]{"/app/verificar-existencia-sintoma-dia.action", "sintomas"};
                    new VerificarExistencia().execute(parametros);
                } else if (opcion.getOpcId() == Constantes.OPCION_REGISTRAR_SEGUIMIENTO) {//Seguimiento Sintomas
                    String[] parametros = new String[]{"/app/verificar-existencia-seguimiento-dia.action", "seguimiento"};
                    new VerificarExistencia().execute(parametros);
                } else if (opcion.getOpcId() == Constantes.OPCION_REGISTRAR_TEMP_INICIO) {//RegTempIni
                    // The third element is the option's comment at tap time. A non-blank value
                    // makes the task ask for confirmation before opening the temperature form.
                    String[] parametros = new String[]{"/app/verificar-existencia-sintoma.action", "ini", opcion.getOpcAppComentario()};
                    new VerificarExistenciaSintoma().execute(parametros);
                } else if (opcion.getOpcId() == Constantes.OPCION_REGISTRAR_TEMP_FIN) {//RegTempFin
                    String[] parametros = new String[]{"/app/verificar-existencia-sintoma.action", "fin", opcion.getOpcAppComentario()};
                    new VerificarExistenciaSintoma().execute(parametros);
                } else if (opcion.getOpcId() == Constantes.OPCION_PASE_LABORAL) {//Pase Laboral
                    // These ids open their fragment at once with an empty bundle and no server
                    // request.
                    FragmentPaseTrabajo fragmentPaseLaboral = new FragmentPaseTrabajo();
                    direccionarFragment(transaction, fragmentPaseLaboral, bundle, true);
                } else if (opcion.getOpcId() == Constantes.OPCION_MIS_TAREAS) {//Mis Tareas
                    FragmentMiTarea fragmentMiTarea = new FragmentMiTarea();
                    direccionarFragment(transaction, fragmentMiTarea, bundle, true);
                } else if (opcion.getOpcId() == Constantes.OPCION_REGISTRAR_RECETA_MEDICA) {//Receta
                    RecetaFragment recetaFragment = new RecetaFragment();
                    direccionarFragment(transaction, recetaFragment, bundle, true);
                } else if (opcion.getOpcId() == Constantes.OPCION_REPORTE_OBSERVACION_PREVENTIVA) {//Reportar Observacion Preventiva
                    FragmentReporteObservaPreventiva fragmentReporteObserPrev = new FragmentReporteObservaPreventiva();
                    direccionarFragment(transaction, fragmentReporteObserPrev, bundle, true);
                } else if (opcion.getOpcId() == Constantes.OPCION_REPORTE_INCIDENTES) {//Registro de Incidentes
                    ReporteIncidentesFragment fragment = new ReporteIncidentesFragment();
                    direccionarFragment(transaction, fragment, bundle, true);
                }else if (opcion.getOpcId() == Constantes.OPCION_REGISTRO_INSPECCIONES) {//Inspeccion
                    RegistroInspeccionesFragment fragment = new RegistroInspeccionesFragment();
                    direccionarFragment(transaction, fragment, bundle, true);
                }else if (opcion.getOpcId() == Constantes.OPCION_REGISTRAR_CONTACTO) {//Contactos
                    RegistroContactoFragment fragment = new RegistroContactoFragment();
                    direccionarFragment(transaction, fragment, bundle, true);
                }else if (opcion.getOpcId() == Constantes.OPCION_CHECKLIST) {//CheckList
                    CheckListFragment fragment = new CheckListFragment();
                    direccionarFragment(transaction, fragment, bundle, true);
                } else {
                    // Ids with no screen in the app (e.g. 124094) show the notice in the option's colour.
                    bundle.putString("codigoColor", backgroundColor);
                    direccionarFragment(transaction, new FragmentOpcionNoDisponible(), bundle, true);
                }
            }
        });
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, only fills outWidth and outHeight
     * without allocating pixels. calcularTamanio then turns those into inSampleSize, and the
     * second pass decodes the reduced bitmap, which is close to but not exactly the requested
     * size.
     */
    public static Bitmap decodificarBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {

        // Optiene las dimensiones del Bitmap
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // Definir el tamaño de muestra
        options.inSampleSize = calcularTamanio(options, reqWidth, reqHeight);

        // Decodifica el mapa de bits con inSampleSize establecido
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Keeps doubling muestraTam while dividing both half-dimensions by it still leaves them at or
     * above the request, so sampling never takes a side below the requested size. For 400×300 with
     * 100×100 requested, the halves 200 and 150 pass at 1; at 2, 150/2=75 fails. So 2 is returned
     * and the bitmap decodes at 200×150. A 1000×1000 source gives 8 (125×125), and a source no
     * larger than the request on both sides gives 1.
     */
    public static int calcularTamanio(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int muestraTam = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calcula la mayor del muestraTam, una potencia de dos que es la mitad de altura y
            // anchura
            while ((halfHeight / muestraTam) >= reqHeight
                    && (halfWidth / muestraTam) >= reqWidth) {
                muestraTam *= 2;
            }
        }

        return muestraTam;
    }

    /**
     * Hides the menu first, then replaces whatever fragment is in R.id.frameLayout with this one.
     * Every caller in this class passes agregarBackTrack as true, so back returns to the previous
     * state. commitAllowingStateLoss lets a commit from a delayed server reply go through after
     * the activity saved its state instead of throwing IllegalStateException. The cost is that the
     * change can be lost if the activity is recreated.
     */
    private void direccionarFragment(FragmentTransaction transaction, Fragment fragment, Bundle bundle, boolean agregarBackTrack) {
        ocultarFormPrincipal(nombreOpcion);
        fragment.setArguments(bundle);
        transaction.replace(R.id.frameLayout, fragment);
        if (agregarBackTrack) {
            transaction.addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Switches from the menu to the fragment view by hiding the list and header images, showing
     * the container and the home icon, and setting the title.
     */
    public void ocultarFormPrincipal(String titulo) {
        recycler.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
        imagenUsuario.setVisibility(View.GONE);
        imagenEmpresa.setVisibility(View.GONE);
        // The home icon leads back to the list (PrincipalActivity.mostrarFormPrincipal hides it).
        activity.findViewById(R.id.imagenIrPrincipal).setVisibility(View.VISIBLE);
        actionbar.setText(titulo);
    }

    /**
     * Sends a GET to one check path and opens the matching form only when the reply body is blank.
     * tipo carries the kind of form from makeRequest to onResult.
     */
    private class VerificarExistencia extends HttpTask<String, Void, String> {

        String tipo = "";

        public VerificarExistencia() {
            super((PrincipalActivity) activity, String.class);
        }

        @Override
        public HttpRequest makeRequest(String... parameter) {
            // Kept in a field because onResult receives only the reply, not the request
            // parameters.
            tipo = parameter[1];
            // The request goes to URL_BASE_WS plus the path, with the shared connect and read
            // timeouts and the adapter's tokenId as a header.
            return HttpRequest.get(Constantes.URL_BASE_WS + parameter[0])
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId);
        }

        @Override
        protected void onResult(final String resultado) {
            // A blank reply opens the form named by tipo. For "sintomas", the form also gets
            // TIPO_FORM_DEFECTO as tipoForm, and a tipo matching none of the three opens nothing.
            // Any non-blank reply is shown as the message of a dialog whose OK button only closes
            // it.
            if (StringUtils.isBlank(resultado)) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Bundle bundle = new Bundle();
                if (tipo.equals("seguimiento")) {
                    FragmentSeguimiento fragmentSeguimientoTrabajador = new FragmentSeguimiento();
                    direccionarFragment(transaction, fragmentSeguimientoTrabajador, bundle, true);
                } else if (tipo.equals("sintomas")) {
                    FragmentFichaSintomatologica fragmentFichaSintomatologica = new FragmentFichaSintomatologica();
                    bundle.putInt("tipoForm", ProgramaSintomas.TIPO_FORM_DEFECTO);
                    direccionarFragment(transaction, fragmentFichaSintomatologica, bundle, true);
                } else if (tipo.equals("riesgos")) {
                    FragmentCondicionesRiesgo fragmentReporteCondicionesRiesgos = new FragmentCondicionesRiesgo();
                    direccionarFragment(transaction, fragmentReporteCondicionesRiesgos, bundle, true);
                }
            } else {
                new AlertDialog.Builder(context).setMessage(resultado).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        }
    }

    /**
     * Opens FragmentFichaSintomatologica in start or end temperature mode. A non-blank option
     * comment makes it ask the user first.
     */
    private class VerificarExistenciaSintoma extends HttpTask<String, Void, String> {

        String tipo = "";
        String comentario = "";

        public VerificarExistenciaSintoma() {
            super((PrincipalActivity) activity, String.class);
        }

        @Override
        public HttpRequest makeRequest(String... parameter) {
            // tipo is "ini" or "fin", and comentario is the option comment captured at tap time.
            tipo = parameter[1];
            comentario = parameter[2];
            return HttpRequest.get(Constantes.URL_BASE_WS + parameter[0])
                    .connectTimeout(Constantes.CONNECT_TIMEOUT)
                    .readTimeout(Constantes.READ_TIMEOUT)
                    .header("tokenId", tokenId);
        }

        @Override
        protected void onResult(String resultado) {

            // The reply string is not read. What happens next depends only on tipo and comentario.
            // Any tipo other than "ini" selects TIPO_FORM_REG_TEMP_FINAL, and registrarTempFinal
            // is always false from this path.
            Bundle bundle = new Bundle();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            final Fragment fragment = new FragmentFichaSintomatologica();
            bundle.putInt("tipoForm", tipo.equals("ini") ? ProgramaSintomas.TIPO_FORM_REG_TEMP_INI : ProgramaSintomas.TIPO_FORM_REG_TEMP_FINAL);
            bundle.putBoolean("registrarTempFinal", false);
            if(StringUtils.isNotBlank(comentario)){
                // The message quotes the second piece of the comment split on |, so "x|y" shows
                // "y". The positive button, given R.string.no, has no listener and only dismisses.
                // The negative button, given R.string.si, commits the transaction prepared above.
                new AlertDialog.Builder(context).setMessage("Ya tiene temperatura al " + (tipo.equals("ini") ? "inicio" : "final") + " del trabajo registrado : " + StringUtils.split(comentario, "|")[1] + ". ¿Desea actualizar la temperatura?").setPositiveButton(R.string.no, null).setNegativeButton(R.string.si, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        direccionarFragment(transaction, fragment, bundle, true);
                    }
                }).show();
            }else{
                direccionarFragment(transaction, fragment, bundle, true);
            }
        }
    }
}
