package br.com.alnerel.comanda_bar_cliente;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;

import classes.ConverteComandosPrinter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * Holds one RFCOMM link to a paired printer. Status codes: 0 ok; -1 permission denied or adapter
 * off; 1 no adapter or printer not found; 2 exception.
 */
public class PrintBluetooth {
    private BluetoothDevice mmDevice;
    private BluetoothSocket mmSocket;
    private OutputStream mmOutputStream;
    private InputStream mmInputStream;
    private int readBufferPosition;
    private byte[] readBuffer;
    private volatile boolean stopWorker;
    private final String printerName;
    private int status;
    private String mens_retorno;
    private final Context context;
    private boolean permissao_concedida;

    private String encoding = "utf-8";

    public PrintBluetooth(Context context, String printer_name, String encoding) {
        this.status = 0;
        this.mens_retorno = null;
        this.permissao_concedida = false;
        this.context = context;
        this.printerName = printer_name.trim();
        if (encoding != null) this.encoding = encoding;

        // Permission is checked only here. Without it, openBluetooth returns -1 and never touches
        // the adapter.
        verificaPermissao();
    }

    public String mensagem() {
        return this.mens_retorno;
    }

    public int status() {
        return this.status;
    }

    /***
     * Localiza o Device e abre a conexão
     * @throws IOException Possivel saída na abertura do dispositivo.
     */
    public int openBluetooth() throws IOException {
        if (!permissao_concedida) {
            status = -1;
            return status;
        }
        status = 1;
        if ((status = findBT()) == 0) {
            status = openBT();
        }
        return status;
    }


    /**
     * Fecha a conexão do bluetooth
     *
     */
    public void closeBluetooth() {

        try {
            // stopWorker is volatile so the reader thread sees it and leaves its loop. Any
            // exception, including null streams when the link never opened, is swallowed.
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();

        } catch (Exception ignored) {

        }
    }

    /**
     * 1 - Send comando Inicial
     * 2 - Send dados para imprimir
     * 3 - Send comando final
     * 4 - Agenda o fechamento do dispositivo bluetooth (se imprimirimediato)
     *
     * @param strdados - dados para serem enviados para a impressora
     * @param cmd_inicial - Comando de Inicial para enviar para a impressora
     * @param cmd_final - Comando Final para enviar para a impressora
     * @param imprimirimediato - true agenda o fechamento do bluetooth após o envio
     * @return status da impressão
     * @throws IOException  Possivel exceção no envio
     */

    public int enviaDados(String strdados, String cmd_inicial, String cmd_final, boolean imprimirimediato) throws IOException {

        cmd_inicial = cmd_inicial.trim();
        if (!cmd_inicial.equals("")) {
            byte[] buffer = ConverteComandosPrinter.stringToByte(cmd_inicial);
            // sendBytes ignores write errors, so the returned status reflects only the data write.
            if (buffer.length > 0) sendBytes(buffer);

        }

        status = sendData(strdados);     //Send dados

        cmd_final = cmd_final.trim();
        if (!cmd_final.equals("")) {
            byte[] buffer = ConverteComandosPrinter.stringToByte(cmd_final);
            if (buffer.length > 0) sendBytes(buffer);
        }
        if (imprimirimediato) {
            // The close delay is length/320 plus 0.6, truncated to whole seconds. For example,
            // 1000 characters give 3.725, so 3 s; fewer than 128 characters give 0 s.
            int delay = (int) ((strdados.length() / 320.0) + 0.6);
            timerCloseBluetooth(delay);
        }
        return status;
    }

    private void sendBytes(byte[] bytes) {
        try {
            mmOutputStream.write(bytes);
            mmOutputStream.flush();
        } catch (IOException ignored) {
        }
    }


    /**
     * Inicia o Timer para Fechamento do Dispositivo Bluetooth<br />
     * Tempo a ser informado em Segundos!
     *
     * @param tempo_seg Tempo em segundos para fechamento do dispositivo
     */
    public void timerCloseBluetooth(int tempo_seg) {
        startTimer(tempo_seg);
    }

    /**
     * Envia a string para o Print Bluetooth
     *
     * @param data - String com os dados para serem impressos
     * @return -  0 - Ok; 2 -  Erro: Android. Erro na escrita.
     */
    private int sendData(String data) {

        status = 0;
        // A trailing newline is added. The text is encoded with the printer's encoding, which
        // also decodes replies.
        data = data + "\n";
        try {
            mmOutputStream.write(data.getBytes(encoding));
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            mmOutputStream.write(0x1d);
            mmOutputStream.flush();
        } catch (IOException e) {
            status = 2;
            mens_retorno = e.getMessage();
        }
        return status;
    }

    @SuppressLint("MissingPermission")
    private int findBT() {
        status = 1;
        boolean impressora_encontrada = false;

        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter == null) {
                mens_retorno = "Sem adaptador bluetooth disponível.";
                return status;
            }

            // With the adapter off, an enable request is started and -1 is returned. The caller
            // has to open again once the user turns the adapter on.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                context.startActivity(enableBluetooth);
                status = -1;
                return status;
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (!pairedDevices.isEmpty()) {

                //Primeiramente verifica se encontra impressora por MAC_Address
                if (printerName.contains(":") && printerName.length() > 11) {
                    for (BluetoothDevice device : pairedDevices) {

                        try {
                            if (printerName.equalsIgnoreCase(device.getAddress())) {
                                mmDevice = device;
                                impressora_encontrada = true;
                                break;
                            }
                        } catch (NullPointerException ignored) {
                        }
                    }
                }

                //Se não encontrou pela MAC_Address, agora procura pelo nome da impressora
                if (!impressora_encontrada) {
                    for (BluetoothDevice device : pairedDevices) {

                        try {
                            if (printerName.equalsIgnoreCase(device.getName())) {
                                mmDevice = device;
                                impressora_encontrada = true;
                                break;
                            }
                        } catch (NullPointerException ignored) {
                        }
                    }
                }
            }

            if (impressora_encontrada) {
                status = 0;
                mens_retorno = "Ok, Dispositivo Bluetooth Encontrado.";
            } else
                mens_retorno = "Dispositivo Bluetooth Não Foi Localizado.";

        } catch (Exception e) {
            status = 2;
            mens_retorno = e.getMessage();
        }
        return status;
    }

    @SuppressLint("MissingPermission")
    private int openBT() {

        status = 1;
        try {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); //Standard SerialPortService ID
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            // connect() blocks until the link is up or fails. Any failure returns 2 with a fixed
            // message instead of the exception text.
            mmSocket.connect();

            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();
            status = beginListenForData();
            mens_retorno = "Ok, Bluetooth Aberto.";

        } catch (Exception e) {
            status = 2;
            mens_retorno = "Dispositivo Bluetooth Não Está Disponivel.";
        }
        return status;
    }

    private void startTimer(int seconds) {
        // CountDownTimer needs a thread with a Looper. Ticks are ignored; only onFinish closes the
        // link.
        CountDownTimer cd = new CountDownTimer(seconds * 1000L, 1000L) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                closeBluetooth();
            }
        };
        cd.start();
    }

    private int beginListenForData() {

        status = 0;
        try {
            // new Handler() binds to the calling thread's Looper and throws on a thread without
            // one, which ends here as status 2.
            final Handler handler = new Handler();

            //* Esse será usado para encontrar os eventuais bytes de separadores
            final byte delimiter = 10;
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            Thread workerThread = new Thread(new Runnable() {
                public void run() {
                    // The loop polls available() and splits replies on newline bytes, buffering up
                    // to 1024 bytes per line and dropping the rest of a longer one. Each complete
                    // line is decoded with encoding and posted to mens_retorno, so only the last
                    // line remains.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {

                        try {
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {

                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        final String data = new String(encodedBytes, encoding);
                                        readBufferPosition = 0;
                                        handler.post(new Runnable() {
                                            public void run() {
                                                mens_retorno = data;
                                            }
                                        });
                                    } else if (readBufferPosition < readBuffer.length)
                                        readBuffer[readBufferPosition++] = b;

                                }
                            }
                        } catch (IOException ex) {
                            // A read error only ends the loop; the link stays open.
                            stopWorker = true;
                        }
                    }
                }
            });
            workerThread.start();
        } catch (Exception e) {
            status = 2;
            mens_retorno = e.getMessage();
        }
        return status;
    }

    private void verificaPermissao() {
        VerificaPermissao verificaPermissao = new VerificaPermissao(context);
        verificaPermissao.checkAndRequestPermissionsBlueTooth();
        permissao_concedida = verificaPermissao.permissaoConcedida();
        if (!permissao_concedida)
            mens_retorno = context.getString(R.string.negadapermissaobluetooth);
    }

}
