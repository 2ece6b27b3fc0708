/*
 * Sends one text message over a new TCP connection per call and reads back two ints around a
 * response text. The text and the second int are kept for textoResposta and retornoCliente; the
 * first int is returned.
 */
package classes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Cliente {

    private final String host;
    private final int porta;
    private final int timeout;
    private final int buffersize;

    private String texto_resposta;
    private int retorno_cliente;

    public Cliente(String host, int porta, int timeout, int buffersize){
        this.texto_resposta = "";
        this.retorno_cliente = 0;
        this.host = host;
        this.porta = porta;
        this.timeout = timeout;
        this.buffersize = buffersize;
    }

    public String textoResposta(){
        return this.texto_resposta;
    }

    public int retornoCliente(){
        return this.retorno_cliente;
    }

    /**
     * Wire order is fixed: writeUTF (2-byte length, then modified UTF-8, at most 65535 bytes),
     * then readInt, readUTF, readInt; the timeout, in milliseconds, bounds the connect.
     */
    public int enviar(String texto) throws IOException {

        int ret;

        Socket socket = null;
        DataOutputStream dos = null;
        DataInputStream dis = null;

        try{
            socket = new Socket();
            socket.connect(new InetSocketAddress(this.host, this.porta), this.timeout);
            socket.setSendBufferSize(texto.length());
            socket.setReceiveBufferSize(this.buffersize);

            dos = new DataOutputStream(socket.getOutputStream());
            dos.writeUTF(texto);
            dos.flush();

            dis = new DataInputStream(socket.getInputStream());

            ret = dis.readInt();

            this.texto_resposta = dis.readUTF();
            this.retorno_cliente = dis.readInt();
        }catch(IOException ioe){
            // On an I/O failure the message replaces the previous response text before rethrowing,
            // and retorno_cliente keeps its old value.
            this.texto_resposta = ioe.getMessage();
            throw ioe;
        }finally{
            if( socket != null )
                try { socket.close(); } catch (IOException ioe) { }
            if( dos != null )
                try { dos.close(); } catch (IOException ioe) { }
            if( dis != null )
                try { dis.close(); } catch (IOException ioe) { }
        }
        return ret;
    }
}
