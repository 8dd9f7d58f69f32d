// Stand-in for the felhr UsbSerial library's UsbSerialDevice, which no registry here serves: the
// members UsbRadioModel calls, as a CDC serial port over the device's bulk endpoints with Android's
// USB API (bulkTransfer out, a UsbRequest on the bulk IN endpoint read on a reader thread).
package com.felhr.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class UsbSerialDevice {
    private static final int WRITE_TIMEOUT_MS = 1000;
    // CDC SET_LINE_CODING, sent host to device as a class request to the interface
    private static final int SET_LINE_CODING = 0x20;
    private static final int REQUEST_TYPE_CLASS_INTERFACE_OUT = 0x21;
    // Bytes that arrive with no longer gap than this are handed to the callback together.
    private static final long ARRIVAL_GAP_MS = 5;

    private final UsbDeviceConnection connection;
    private final UsbInterface dataInterface;
    private final UsbEndpoint inEndpoint;
    private final UsbEndpoint outEndpoint;
    // dwDTERate (little-endian), bCharFormat, bParityType, bDataBits
    private final byte[] lineCoding = {(byte) 0x80, 0x25, 0, 0, 0, 0, 8};
    private UsbRequest request;
    private volatile boolean opened;

    private UsbSerialDevice(UsbDeviceConnection connection, UsbInterface dataInterface,
                            UsbEndpoint inEndpoint, UsbEndpoint outEndpoint) {
        this.connection = connection;
        this.dataInterface = dataInterface;
        this.inEndpoint = inEndpoint;
        this.outEndpoint = outEndpoint;
    }

    /** Null when the device has no interface with a bulk IN and a bulk OUT endpoint. */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface candidate = device.getInterface(i);
            UsbEndpoint in = null;
            UsbEndpoint out = null;
            for (int e = 0; e < candidate.getEndpointCount(); e++) {
                UsbEndpoint endpoint = candidate.getEndpoint(e);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) in = endpoint;
                else out = endpoint;
            }
            if (in != null && out != null) return new UsbSerialDevice(connection, candidate, in, out);
        }
        return null;
    }

    public boolean open() {
        if (!connection.claimInterface(dataInterface, true)) return false;
        request = new UsbRequest();
        if (!request.initialize(connection, inEndpoint)) {
            connection.releaseInterface(dataInterface);
            return false;
        }
        opened = true;
        return true;
    }

    public void setBaudRate(int baudRate) {
        lineCoding[0] = (byte) baudRate;
        lineCoding[1] = (byte) (baudRate >> 8);
        lineCoding[2] = (byte) (baudRate >> 16);
        lineCoding[3] = (byte) (baudRate >> 24);
        sendLineCoding();
    }

    public void setDataBits(int dataBits) {
        lineCoding[6] = (byte) dataBits;
        sendLineCoding();
    }

    /** The library's codes: 1 is one stop bit, 3 one and a half, 2 two. */
    public void setStopBits(int stopBits) {
        lineCoding[4] = (byte) (stopBits == 1 ? 0 : stopBits == 3 ? 1 : 2);
        sendLineCoding();
    }

    /** The library's parity codes (0 none, 1 odd, 2 even, 3 mark, 4 space) are CDC's. */
    public void setParity(int parity) {
        lineCoding[5] = (byte) parity;
        sendLineCoding();
    }

    /** A CDC port carries no flow control setting; off (0) is all the SDK asks for. */
    public void setFlowControl(int flowControl) {
    }

    /**
     * Robolectric's UsbRequest completes only once its whole buffer is filled, so the reader asks
     * for one byte at a time, and a second thread hands on what arrived together.
     */
    public int read(UsbSerialInterface.UsbReadCallback callback) {
        LinkedBlockingQueue<Byte> arrived = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            ByteBuffer buffer = ByteBuffer.allocate(1);
            while (opened) {
                buffer.clear();
                if (request.queue(buffer) && connection.requestWait() == request) {
                    arrived.add(buffer.get(0));
                } else if (opened) {
                    pause();
                }
            }
        }, "usb-serial-in");
        Thread handOn = new Thread(() -> {
            ByteArrayOutputStream chunk = new ByteArrayOutputStream();
            try {
                while (opened) {
                    Byte next = arrived.poll(100, TimeUnit.MILLISECONDS);
                    while (next != null) {
                        chunk.write(next);
                        next = arrived.poll(ARRIVAL_GAP_MS, TimeUnit.MILLISECONDS);
                    }
                    if (chunk.size() > 0 && opened) callback.onReceivedData(chunk.toByteArray());
                    chunk.reset();
                }
            } catch (InterruptedException ignored) {
                // the port is being closed
            }
        }, "usb-serial-callback");
        reader.setDaemon(true);
        handOn.setDaemon(true);
        reader.start();
        handOn.start();
        return 0;
    }

    public void write(byte[] buffer) {
        connection.bulkTransfer(outEndpoint, buffer, buffer.length, WRITE_TIMEOUT_MS);
    }

    public void close() {
        opened = false;
        if (request != null) request.close();
        connection.releaseInterface(dataInterface);
    }

    private void sendLineCoding() {
        connection.controlTransfer(REQUEST_TYPE_CLASS_INTERFACE_OUT, SET_LINE_CODING, 0,
                dataInterface.getId(), lineCoding, lineCoding.length, WRITE_TIMEOUT_MS);
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException ignored) {
            // nothing interrupts the reader; the loop checks opened next
        }
    }
}
