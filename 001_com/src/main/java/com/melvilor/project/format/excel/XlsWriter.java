/*
 * Writes an Excel workbook (jxl) sheet by sheet: addSheet starts a sheet and makes it the one that
 * setText, setNumber, setImage and setColumnWidth fill, by row and column from 0. Column widths
 * are in 1/256 of a character; images are stored as PNG in their cell. close writes the file.
 */
package com.melvilor.project.format.excel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableImage;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class XlsWriter {
    private WritableWorkbook workbook;
    private WritableSheet sheet;

    public void open(String fileName) throws IOException {
        workbook = Workbook.createWorkbook(new File(fileName));
    }

    public void addSheet(String name) {
        sheet = workbook.createSheet(name, workbook.getNumberOfSheets());
    }

    public void setText(int row, int column, String text) throws WriteException {
        sheet.addCell(new Label(column, row, text == null ? "" : text));
    }

    public void setNumber(int row, int column, double value) throws WriteException {
        sheet.addCell(new Number(column, row, value));
    }

    public void setColumnWidth(int column, int width) {
        sheet.setColumnView(column, width / 256);
    }

    /** An image file that Android can decode, put in the cell; others are left out. */
    public void setImage(int row, int column, File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        sheet.addImage(new WritableImage(column, row, 1, 1, png.toByteArray()));
    }

    public void close() throws IOException, WriteException {
        workbook.write();
        workbook.close();
    }
}
