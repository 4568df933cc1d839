/*
 * Starts a python3 script as a child process that reads a temporary JSON data file, and waits
 * until it accepts connections. It then writes the server's address to the app's "data"
 * preferences under uri_servidor_control. Tests call esperar to wait for the app's background
 * work, and close ends the process, so try-with-resources can manage it.
 */
package es.caldevo.matchpoint;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The stand-in server (stubs/servidor) on a free loopback port with the data a test writes, and
 * the waits a test needs while the app's background work reaches it.
 */
public class ServidorPrueba implements AutoCloseable {

    private final Process proceso;
    private final int puerto;

    private ServidorPrueba(Process proceso, int puerto) {
        this.proceso = proceso;
        this.puerto = puerto;
    }

    /** Starts the server on datosJson and points the app's control-server setting at it. */
    public static ServidorPrueba iniciar(String datosJson, Context ctx) throws IOException, InterruptedException {
        // The data file is deleted when the JVM exits.
        File datos = File.createTempFile("datos", ".json");
        datos.deleteOnExit();
        Files.write(datos.toPath(), datosJson.getBytes(StandardCharsets.UTF_8));
        int puerto;
        // Binding port 0 lets the system choose a free port; the socket is closed right away so
        // the child process can bind that port.
        try (ServerSocket libre = new ServerSocket(0)) {
            puerto = libre.getLocalPort();
        }
        Process proceso = new ProcessBuilder("python3", "stubs/servidor/servidor_club.py", "--puerto", String.valueOf(puerto),
                "--datos", datos.getAbsolutePath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
        ServidorPrueba servidor = new ServidorPrueba(proceso, puerto);
        // Makes up to 200 connection attempts 25 ms apart, which is about 5 s of sleeping before
        // giving up.
        for (int i = 0; i < 200; i++) {
            try (Socket prueba = new Socket("localhost", puerto)) {
                // The preference is written only after a connection succeeds; commit() is
                // synchronous, so the value is stored before the server is returned.
                ctx.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("uri_servidor_control", servidor.direccion()).commit();
                return servidor;
            } catch (IOException todaviaNo) {
                Thread.sleep(25);
            }
        }
        // Ends the child process before failing, so a server that never started is not left
        // running.
        servidor.close();
        throw new IOException("El servidor de prueba no arrancó");
    }

    public String direccion() {
        return "http://localhost:" + puerto;
    }

    /** Runs the main looper until condicion holds, letting background tasks answer; fails after 15 s. */
    public static void esperar(BooleanSupplier condicion) {
        // The deadline uses the wall clock and is 15000 ms from the first call.
        long limite = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling before each check lets results posted to the main thread become visible to
            // the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean())
                return;
            if (System.currentTimeMillis() > limite)
                throw new AssertionError("La condición no se cumplió a tiempo");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing, so callers can still see the
                // interruption.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    @Override
    public void close() {
        // destroy() asks the process to end but does not wait for it to exit.
        proceso.destroy();
    }
}
