/*
 * Launches the desktop tray application. main applies the Windows look and feel when it is
 * available and builds a system tray icon with an about item and an exit item. It then calls
 * PuntoredServer.start on a separate thread. The icon is one static field, so burbuja can show
 * notification balloons on it from anywhere and log each message too. Exit removes the icon, calls
 * PuntoredServer.stop and ends the JVM. The server thread starts even when the tray is unsupported
 * or the icon cannot be added.
 */
package com.fenvedex.rest.puntored.trayService;

import com.fenvedex.rest.puntored.restapi.PuntoredServer;
import com.fenvedex.rest.puntored.restapi.util.LogSocketListener;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class BWGServiceTray {

    public static final String VERSION = "2.0.0";

    public static final String NOMBRE_APLICACION_ESCRITORIO = "Puntored Services "+ VERSION;

    /**
     * Levels for burbuja, mapped to TrayIcon message types; any other number is shown as NONE.
     */
    public static final int NONE=0;
    public static final int INFO=1;
    public static final int WARN=2;
    public static final int ERROR=3;
    private static boolean threadActivo = false;
    /**
     * Built when the class loads. RUTA_PNG is a compile-time constant, so it already has its value
     * here even though it is declared further down. If the image resource is absent, createImage
     * throws and the class fails to initialize.
     */
    private static final TrayIcon trayIcon = new TrayIcon(createImage(BWGServiceTray.RUTA_PNG));

    public static void activarThread (boolean valor)
    {
        threadActivo=valor;
    }

    public static void burbuja(String mensaje)
    {
        burbuja(mensaje,NONE);
    }


    /**
     * For example, burbuja("Listo", 2) shows a WARNING balloon, while burbuja("Listo", 7) falls to
     * the default and shows NONE. The message goes through the shared logger first and is also
     * printed directly, so it reaches standard output more than once.
     */
    public static void burbuja(String mensaje, int nivel)
    {
        TrayIcon.MessageType mt=null;
        switch(nivel) 
        {
            case INFO:
                mt=TrayIcon.MessageType.INFO;
                break;
            case WARN:
                mt=TrayIcon.MessageType.WARNING;
                break;
            case ERROR:
                mt=TrayIcon.MessageType.ERROR;
                break;
            default:
                mt=TrayIcon.MessageType.NONE;
        }
        LogSocketListener.getInstance().log("Mensaje -> \t"+mensaje);System.out.println("Mensaje -> \t"+mensaje);
        trayIcon.displayMessage(BWGServiceTray.NOMBRE_APLICACION_ESCRITORIO, mensaje, mt);
    }

    public static void main(String[] args)
    {
        try {
            // Where this look and feel is not available, the exception is only printed and the
            // default look and feel stays.
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch(UnsupportedLookAndFeelException | IllegalAccessException | InstantiationException | ClassNotFoundException ex){
            ex.printStackTrace();
        }

        UIManager.put("swing.boldMetal", Boolean.FALSE);

        new BWGServiceTray();

        System.out.println("Creando interfaz gr\u00E1fica");

        createAndShowGUI();

        // createAndShowGUI has already returned when this thread starts, so the tray and its first
        // balloon are in place before the server loads.
        Thread serverThread = new Thread() {
            @Override
            public void run() {
                PuntoredServer.start();
            }
        };

        serverThread.start();

    }

    public static final String RUTA_ICO = "brain.png";
    public static final String RUTA_PNG = "brain.png";

    public static void createAndShowGUI() {
        System.out.println("Starting "+NOMBRE_APLICACION_ESCRITORIO);

        // Without tray support the method returns before any menu or listener exists, though main
        // still starts the server.
        if (!SystemTray.isSupported()) {
            System.out.println("SystemTray is not supported");
            return;
        }

        PopupMenu popup = new PopupMenu();

        SystemTray tray = SystemTray.getSystemTray();
        MenuItem aboutItem = new MenuItem("Acerca de");
        MenuItem exitItem = new MenuItem("Salir");
        
        popup.add(aboutItem);
        popup.addSeparator();
        popup.add(exitItem);
        
        trayIcon.setPopupMenu(popup);
        trayIcon.setImageAutoSize(true);

        trayIcon.setToolTip(BWGServiceTray.NOMBRE_APLICACION_ESCRITORIO);

        try {
            tray.add(trayIcon);
            // The balloon is shown only after the icon has been added to the tray.
            burbuja("Cargando servidor ...");
        } catch (AWTException e) {
            System.out.println("TrayIcon could not be added.");
            return;
        }

        System.out.println("Starting "+BWGServiceTray.NOMBRE_APLICACION_ESCRITORIO);


        // One listener serves both the about item and activation of the tray icon itself; the
        // dialog has no parent and uses the same icon image.
        ActionListener infoListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(null, "Versi\u00F3n "+BWGServiceTray.VERSION+"\n\nDesarrollado por Nortek.\n www.nortek.example", "Puntored Services "+VERSION, JOptionPane.INFORMATION_MESSAGE, createImageIcon(RUTA_PNG));
            }
        };

        
        trayIcon.addActionListener(infoListener);
        aboutItem.addActionListener(infoListener);
        // The icon is removed and the server stopped before System.exit ends the JVM.
        exitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tray.remove(trayIcon);
                PuntoredServer.stop();
                System.exit(0);
            }
        });


        System.out.println("Finish Starting "+BWGServiceTray.NOMBRE_APLICACION_ESCRITORIO);

    }

    protected static Image createImage(String path) {
        // The leading slash resolves the path from the classpath root. getResource returns null
        // for a missing file, and the getFile call then throws NullPointerException.
        URL imgURL = BWGServiceTray.class.getResource("/"+path);
        System.out.println("ruta para image "+imgURL.getFile());
        System.out.println("Image created "+BWGServiceTray.NOMBRE_APLICACION_ESCRITORIO);
        return (new ImageIcon(imgURL)).getImage();
    }

    /**
     * Same lookup as createImage, but returns the ImageIcon itself, which the about dialog uses.
     */
    public static ImageIcon createImageIcon(String path) {
        URL imgURL = BWGServiceTray.class.getResource("/"+path);
        System.out.println("ruta para image "+imgURL.getFile());
        System.out.println("Icon Created "+BWGServiceTray.NOMBRE_APLICACION_ESCRITORIO);
        return (new ImageIcon(imgURL));
    }

}
