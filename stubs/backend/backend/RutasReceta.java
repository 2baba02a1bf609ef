// Sustituto del back-end de la app (stand-in for the app's real server, which can't be had here).
// Recetas médicas (spec §13): búsqueda de paciente, CIE-10 y artículos; la atención guardada y su PDF.
package backend;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

final class RutasReceta {

    /** Código CIE-10 sembrado (clave "cie10" de datos.json). */
    static final class Cie10 {
        String cieId;
        String cieDescrip;
    }

    /** Medicamento sembrado (clave "articulos" de datos.json). */
    static final class Articulo {
        int artId;
        String artNombre;
    }

    /** Atención médica guardada por la app (§13.4); damId es el número que la app da a cada diagnóstico. */
    static final class Atencion {
        int amId;
        int trhId;
        String amFecha;
        final List<Diagnostico> diagnosticos = new ArrayList<>();
        final List<Medicacion> medicaciones = new ArrayList<>();
    }

    static final class Diagnostico {
        int damId;
        String cieId;
        String damComent;
    }

    static final class Medicacion {
        int damId;
        int artId;
        Integer mamCantidad;
        String mamDosis;
    }

    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final Estado estado;

    RutasReceta(Estado estado) {
        this.estado = estado;
    }

    void registrar(Servidor servidor) {
        servidor.ruta("/app/receta/filtrar-trabajador.action", this::filtrarTrabajador);
        servidor.ruta("/app/receta/filtrar-cie10.action", this::filtrarCie10);
        servidor.ruta("/app/receta/filtrar-articulos.action", this::filtrarArticulos);
        servidor.ruta("/app/receta/guardar-atencion.action", this::guardarAtencion);
        servidor.ruta("/app/receta/descargar-pdf.action", this::descargarPdf);
    }

    /** §13.1: trabajadores cuyo nombre contiene el término; id es el trhId del paciente. */
    private Respuesta filtrarTrabajador(Peticion p) {
        String term = p.param("term");
        List<Map<String, Object>> filas = new ArrayList<>();
        for (Estado.Trabajador t : estado.trabajadores) {
            if (contiene(t.traNombrePersonal, term)) {
                Map<String, Object> fila = new LinkedHashMap<>();
                fila.put("label", t.traNombrePersonal);
                fila.put("id", t.trhId);
                fila.put("traId", t.traId);
                fila.put("tabTipoDocDescrip", t.tabTipoDocDescrip);
                fila.put("traNunDoc", t.traNunDoc);
                fila.put("traEdad", Period.between(LocalDate.parse(t.traNacimiento, FECHA), LocalDate.now()).getYears());
                fila.put("ciaNombre", t.ciaNombre);
                fila.put("areNombre", t.areNombre);
                fila.put("tabCargoDescrip", t.tabCargoDescrip);
                filas.add(fila);
            }
        }
        return Respuesta.json(filas);
    }

    /** §13.2: códigos cuyo código o descripción contiene el texto. */
    private Respuesta filtrarCie10(Peticion p) {
        String term = p.param("term");
        return Respuesta.json(estado.cie10.stream()
                .filter(c -> contiene(c.cieId, term) || contiene(c.cieDescrip, term))
                .map(c -> Map.of("id", c.cieId, "label", c.cieDescrip))
                .collect(Collectors.toList()));
    }

    /** §13.3: artículos cuyo nombre contiene el texto. */
    private Respuesta filtrarArticulos(Peticion p) {
        String term = p.param("term");
        return Respuesta.json(estado.articulos.stream()
                .filter(a -> contiene(a.artNombre, term))
                .map(a -> Map.of("id", a.artId, "label", a.artNombre))
                .collect(Collectors.toList()));
    }

    /** §13.4: guarda paciente, fecha, diagnósticos y medicamentos; responde el amId como texto. */
    private Respuesta guardarAtencion(Peticion p) {
        Atencion atencion = new Atencion();
        atencion.trhId = p.enteroRequerido("trhId");
        if (estado.trabajadores.stream().noneMatch(t -> t.trhId == atencion.trhId)) {
            throw new ErrorValidacion("El paciente " + atencion.trhId + " no existe");
        }
        atencion.amFecha = p.param("amFecha");
        try {
            LocalDate.parse(atencion.amFecha == null ? "" : atencion.amFecha, FECHA);
        } catch (DateTimeParseException e) {
            throw new ErrorValidacion("Fecha no válida: " + atencion.amFecha);
        }
        for (Map<String, String> d : p.lista("diagnosticos")) {
            Diagnostico diagnostico = new Diagnostico();
            diagnostico.damId = Integer.parseInt(d.get("damId"));
            diagnostico.cieId = d.get("cieId");
            diagnostico.damComent = d.get("damComent");
            if (cie10(diagnostico.cieId) == null) {
                throw new ErrorValidacion("El CIE-10 " + diagnostico.cieId + " no existe");
            }
            atencion.diagnosticos.add(diagnostico);
        }
        if (atencion.diagnosticos.isEmpty()) {
            throw new ErrorValidacion("Ingrese al menos un diagnóstico");
        }
        for (Map<String, String> m : p.lista("medicaciones")) {
            Medicacion medicacion = new Medicacion();
            medicacion.damId = Integer.parseInt(m.get("damId"));
            // Tocar el botón de un diagnóstico crea una fila vacía que la app manda con artId vacío
            // si no se eligió medicamento: no es una medicación.
            if (m.get("artId") == null || m.get("artId").isEmpty()) {
                continue;
            }
            medicacion.artId = Integer.parseInt(m.get("artId"));
            if (articulo(medicacion.artId) == null) {
                throw new ErrorValidacion("El medicamento " + medicacion.artId + " no existe");
            }
            String cantidad = m.get("mamCantidad");
            medicacion.mamCantidad = cantidad == null || cantidad.isEmpty() ? null : Integer.valueOf(cantidad);
            medicacion.mamDosis = m.get("mamDosis");
            if (atencion.diagnosticos.stream().noneMatch(d -> d.damId == medicacion.damId)) {
                throw new ErrorValidacion("Medicamento sin diagnóstico: " + medicacion.damId);
            }
            atencion.medicaciones.add(medicacion);
        }
        atencion.amId = estado.atenciones.size() + 1;
        estado.atenciones.add(atencion);
        return Respuesta.texto(String.valueOf(atencion.amId));
    }

    /** §13.5: PDF de la atención guardada; 404 (no 400: la app no lee su cuerpo) si no existe. */
    private Respuesta descargarPdf(Peticion p) throws IOException {
        int amId = p.enteroRequerido("amId");
        Atencion atencion = estado.atenciones.stream().filter(a -> a.amId == amId).findFirst().orElse(null);
        if (atencion == null) {
            return Respuesta.texto(404, "No existe la atención " + amId);
        }
        return Respuesta.binario("application/pdf", pdf(lineas(atencion)));
    }

    /** Texto de la receta, una línea por renglón: lo que lleva el PDF (y lo que ve una prueba). */
    List<String> lineas(Atencion atencion) {
        Estado.Trabajador paciente = estado.trabajadores.stream()
                .filter(t -> t.trhId == atencion.trhId).findFirst().orElseThrow();
        Map<Integer, String> cieDeDam = atencion.diagnosticos.stream()
                .collect(Collectors.toMap(d -> d.damId, d -> d.cieId));
        List<String> lineas = new ArrayList<>();
        lineas.add("Receta médica N° " + atencion.amId);
        lineas.add("Paciente: " + paciente.traNombrePersonal + " (" + paciente.tabTipoDocDescrip + " " + paciente.traNunDoc + ")");
        lineas.add("Fecha: " + atencion.amFecha);
        lineas.add("Diagnósticos:");
        for (Diagnostico d : atencion.diagnosticos) {
            boolean conComentario = d.damComent != null && !d.damComent.isBlank();
            lineas.add(d.cieId + " " + cie10(d.cieId).cieDescrip + (conComentario ? " - " + d.damComent : ""));
        }
        lineas.add("Medicamentos:");
        for (Medicacion m : atencion.medicaciones) {
            lineas.add(cieDeDam.get(m.damId) + ": " + articulo(m.artId).artNombre
                    + ", cantidad " + (m.mamCantidad == null ? "-" : m.mamCantidad)
                    + ", dosis " + (m.mamDosis == null || m.mamDosis.isBlank() ? "-" : m.mamDosis));
        }
        return lineas;
    }

    /**
     * A4 con una línea de texto por renglón; pasa a otra página cuando no cabe. La fuente es la
     * Liberation Sans que trae PDFBox, incrustada: las 14 estándar harían que PDFBox busque fuentes
     * del sistema (y escriba su caché en el directorio del usuario).
     */
    private static byte[] pdf(List<String> lineas) throws IOException {
        try (PDDocument documento = new PDDocument();
             InputStream ttf = PDDocument.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf")) {
            PDFont fuente = PDType0Font.load(documento, ttf);
            PDPageContentStream contenido = null;
            float y = 0;
            for (String linea : lineas) {
                if (contenido == null || y < 50) {
                    if (contenido != null) {
                        contenido.close();
                    }
                    PDPage pagina = new PDPage(PDRectangle.A4);
                    documento.addPage(pagina);
                    contenido = new PDPageContentStream(documento, pagina);
                    y = PDRectangle.A4.getHeight() - 60;
                }
                contenido.beginText();
                contenido.setFont(fuente, 11);
                contenido.newLineAtOffset(50, y);
                contenido.showText(imprimible(linea, fuente));
                contenido.endText();
                y -= 18;
            }
            contenido.close();
            ByteArrayOutputStream salida = new ByteArrayOutputStream();
            documento.save(salida);
            return salida.toByteArray();
        }
    }

    /** Lo que la fuente no puede dibujar (saltos de línea, caracteres sin glifo) sale como "?". */
    private static String imprimible(String texto, PDFont fuente) {
        StringBuilder sb = new StringBuilder();
        texto.codePoints().forEach(c -> {
            String caracter = new String(Character.toChars(c));
            try {
                fuente.encode(caracter);
                sb.append(Character.isISOControl(c) ? "?" : caracter);
            } catch (IOException | IllegalArgumentException e) {
                sb.append('?');
            }
        });
        return sb.toString();
    }

    private Cie10 cie10(String cieId) {
        return estado.cie10.stream().filter(c -> c.cieId.equals(cieId)).findFirst().orElse(null);
    }

    private Articulo articulo(int artId) {
        return estado.articulos.stream().filter(a -> a.artId == artId).findFirst().orElse(null);
    }

    /** Sin distinguir mayúsculas ni tildes: "huaman" encuentra "Huamán". */
    private static boolean contiene(String texto, String termino) {
        Function<String, String> plano = s -> Normalizer.normalize(s, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").toLowerCase();
        return texto != null && termino != null && plano.apply(texto).contains(plano.apply(termino.trim()));
    }
}
