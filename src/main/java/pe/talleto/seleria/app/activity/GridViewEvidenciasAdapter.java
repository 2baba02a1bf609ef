/*
 * Fills a grid of process evidence files, showing for each file either a scaled thumbnail or an
 * icon chosen from its file extension, plus a remove icon. File records and their bitmaps come in
 * two lists matched by index, and removal is left to the listener, which gets the cell position
 * and the process code given at construction.
 */
package pe.talleto.seleria.app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.domain.EvidenciaProceso;

public class GridViewEvidenciasAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    List<EvidenciaProceso> lista;
    /**
     * Matched to lista by index, so it must hold at least as many entries as lista; an entry may
     * be null.
     */
    List<Bitmap> listaImagenes;
    MyInterface listener;
    /**
     * Not used for display; only handed back to the listener with each delete tap.
     */
    int proceso;

    public GridViewEvidenciasAdapter(Context aplicationContext, List<EvidenciaProceso> lista ,int proceso, List<Bitmap> listaImagenes, MyInterface listener) {
        this.lista = lista;
        this.context = aplicationContext;
        this.listaImagenes = listaImagenes;
        this.listener = listener;
        this.proceso = proceso;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Bitmap imagen = listaImagenes.get(position);
        EvidenciaProceso item = lista.get(position);
        // The inflater is fetched from the context on the first call and reused afterwards.
        if (inflater == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // A recycled cell is reused as it is; only its image and delete listener are reset below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_imagenes_evidencias_tareas, null);
        }
        ImageView eviImagen = convertView.findViewById(R.id.imagen_evidencia);
        ImageView imgRetirarEvidencia = convertView.findViewById(R.id.retirar_evidencia);
        // Set on every call so a reused cell reports its current position, not the one it was
        // first built for.
        imgRetirarEvidencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickItemDelete(position, proceso);
            }
        });

        // Names without a dot have no extension
        int indicePunto = item.getEpNombre().lastIndexOf(".");
        // The extension keeps its dot and is put in lower case: "foto.JPG" gives ".jpg".
        String extension = indicePunto >= 0 ? item.getEpNombre().substring(indicePunto).toLowerCase() : "";
        // A recycled cell still shows the previous item's picture; an item with no icon or
        // thumbnail of its own shows none.
        eviImagen.setImageDrawable(null);

        if(extension != null || extension != ""){
            if (extension.equals(".pdf")) {
                eviImagen.setImageResource(R.drawable.pdf);
            }else if (extension.equals(".doc") || extension.equals(".docx")) {
                eviImagen.setImageResource(R.drawable.word);
            }else if (extension.equals(".ppt") || extension.equals(".pptx")) {
                eviImagen.setImageResource(R.drawable.powerpoint);
            }else if (extension.equals(".xls") || extension.equals(".xlsx")) {
                eviImagen.setImageResource(R.drawable.excel);
            }else if (extension.equals(".jpg") || extension.equals(".jpeg") || extension.equals(".png") ) {
                // A null bitmap leaves the ImageView empty.
                if(imagen != null ){
                    imagen = redimensionarImagen(imagen);
                    eviImagen.setImageBitmap(imagen);
                }
            }else if (extension.equals(".mp4") || extension.equals(".3gp") || extension.equals(".avi") || extension.equals(".flv")) {
                eviImagen.setImageResource(R.drawable.video);
            }

        }


        // Extensions other than the listed ones, or none, reach here with an empty image.
        return convertView;
    }

    /**
     * Scales to exactly 300 by 300 pixels without filtering and without keeping the aspect ratio:
     * a 600 by 400 photo becomes 300 by 300, shrunk more across than down.
     */
    public Bitmap redimensionarImagen(Bitmap bitmapImg) {
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapImg,300,300,false);
        return scaledBitmap;
    }

    /**
     * Callback for the remove icon; implementers get the cell position and the process code of
     * this adapter.
     */
    public interface MyInterface {
        public void onClickItemDelete(int position, int proceso);
    }
}
