/*
 * Opens a pocket-calculator window whose buttons insert text at the caret of a single display
 * field. Pressing Enter or "=" passes the whole display text to Parser.evaluate and replaces it
 * with the result, or with the exception message when parsing fails. Function buttons insert a
 * name with empty parentheses and leave the caret between them. create_grid is separate and prints
 * neighbour index pairs for a 50 by 50 grid.
 */
package orchestra2;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import orchestra2.exception.ParserException;
import orchestra2.kernel.IO;
import orchestra2.parser.Parser;

/**
 * Casio
 * <p/>
 * A pocket calculator that evaluates expressions with the Parser.
 */
public class Casio {
    /**
     * constructor
     */
    public Casio() {
        final JFrame casioFrame = new JFrame("ORCHESTRA Pocket Calculator");
        // Disposing only this frame leaves any host application running.
        casioFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        casioFrame.setSize(550, 250);
        casioFrame.getContentPane().setLayout(new BorderLayout());
        final JTextField display = new JTextField("");
        display.setFont(new Font("sans serif", Font.PLAIN, 23));
        display.setBorder(new EtchedBorder());
        // Enter in the display evaluates exactly like the "=" button.
        display.addActionListener(
                ae -> {
                    try {
                        display.setText(Parser.evaluate(display.getText()) + "");
                    } catch (ParserException e) {
                        display.setText(e.getMessage());
                    }
                }
        );
        JPanel displayPanel = new JPanel();
        // Nineteen text buttons plus "=" fill the 4 by 5 grid exactly.
        displayPanel.setLayout(new GridLayout(4, 5));
        JButton b;
        displayPanel.add(createButton(display, "7"));
        displayPanel.add(createButton(display, "8"));
        displayPanel.add(createButton(display, "9"));
        displayPanel.add(createButton(display, "+"));
        displayPanel.add(createButton(display, "-"));
        displayPanel.add(createButton(display, "4"));
        displayPanel.add(createButton(display, "5"));
        displayPanel.add(createButton(display, "6"));
        displayPanel.add(createButton(display, "*"));
        displayPanel.add(createButton(display, "/"));
        displayPanel.add(createButton(display, "1"));
        displayPanel.add(createButton(display, "2"));
        displayPanel.add(createButton(display, "3"));
        displayPanel.add(createButton(display, "("));
        displayPanel.add(createButton(display, ")"));
        displayPanel.add(createButton(display, "0"));
        displayPanel.add(createButton(display, "."));
        displayPanel.add(createButton(display, "e"));
        displayPanel.add(createButton(display, "^"));
        b = new JButton("=");
        b.setFont(new Font("sans serif", Font.PLAIN, 23));
        displayPanel.add(b);
        b.addActionListener(ae -> {
            try {
                display.setText(Parser.evaluate(display.getText()) + "");
            } catch (ParserException e) {
                display.setText(e.getMessage());
            }
        });
        JPanel functions = new JPanel();
        // Seven function buttons and clear occupy eight of the twelve cells.
        functions.setLayout(new GridLayout(4, 3));
        functions.add(createButton(display, "sin()", "sin"));
        functions.add(createButton(display, "cos()", "cos"));
        functions.add(createButton(display, "tan()", "tan"));
        // Label "ln" inserts log(), label "log" inserts log10(); the inserted text, not the label,
        // is what the parser sees.
        functions.add(createButton(display, "log()", "ln"));
        functions.add(createButton(display, "log10()", "log"));
        functions.add(createButton(display, "exp()", "exp"));
        functions.add(createButton(display, "sqrt()", "sqrt"));
        b = new JButton("clear");
        b.setFont(new Font("sans serif", Font.PLAIN, 23));
        functions.add(b);
        b.addActionListener(ae -> display.setText(""));
        casioFrame.getContentPane().add(display, BorderLayout.NORTH);
        JPanel calculator = new JPanel();
        calculator.setLayout(new GridLayout(1, 2));
        casioFrame.getContentPane().add(calculator, BorderLayout.CENTER);
        calculator.add(displayPanel);
        calculator.add(functions);
        casioFrame.setVisible(true);

    }

    void create_grid() {
        // With c and d both 1, indices start at 1, so the first block lists row pairs 1-2 through
        // 49-50 and the second lists column pairs 1-51, 51-101 and so on, one row or column per
        // line.
        int nx = 50, ny = 50, c = 1, d = 1;
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < ny; j++) {
            for (int i = 0; i < nx - 1; i++) {
                sb.append(nx * j + i + c * d).append("-").append(nx * j + i + 1 + c * d).append(", ");
            }
            sb.append("\n");
        }
        sb.append("\n");
        sb.append("\n");
        for (int j = 0; j < nx; j++) {
            for (int i = 0; i < ny - 1; i++) {
                sb.append(j + i * nx + c * d).append("-").append(j + (i + 1) * nx + c * d).append(", ");
            }
            sb.append("\n");
        }
        IO.print(sb.toString());
    }

    public static void main(String[] args) {
        new Casio();
    }

    private JButton createButton(final JTextField display, final String text) {
        return createButton(display, text, text);
      
    }

    private JButton createButton(final JTextField display, final String insertText, final String buttonText) {
        JButton b = new JButton(buttonText);
        b.setFont(new Font("sans serif", Font.PLAIN, 23));
        b.addActionListener(
                ae -> {
                    StringBuilder sb = new StringBuilder(display.getText());
                    int position = display.getCaretPosition();
                    sb.insert(position, insertText);
                    display.setText(sb.toString());
                    // Inserting "sin()" at caret 3 puts the caret at 3 + 5 - 1 = 7, between the
                    // parentheses, ready for the argument.
                    if (insertText.endsWith(")")) {
                        display.setCaretPosition(position + insertText.length() - 1);
                    } else {
                        display.setCaretPosition(position + insertText.length());
                    }
                }
        );
        return b;
    }
}
