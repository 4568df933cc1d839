package es.caldevo.matchpoint.library.Colaborativa;

/** The answer to sending a chat message: the id the server gave it. */
public class RespuestraEnviarMensaje {

    private int idEntrada;

    public int getIdEntrada() { return idEntrada; }
}
