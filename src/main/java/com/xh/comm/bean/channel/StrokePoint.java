package com.xh.comm.bean.channel;

/**
 * One touch point of a live stroke sent to the other side: action, pen, position and pressure.
 */
public class StrokePoint {
    private int type;
    private int penColor;
    private float penSize;
    private boolean rubber;
    private float x;
    private float y;
    private double pressure;
    private int drawType;
    private boolean end;

    public StrokePoint(int type, int penColor, float penSize, boolean rubber, float x, float y, double pressure, int drawType) {
        this.type = type;
        this.penColor = penColor;
        this.penSize = penSize;
        this.rubber = rubber;
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.drawType = drawType;
    }

    public StrokePoint(int type, int penColor, float penSize, boolean rubber, float x, float y, double pressure, int drawType, boolean end) {
        this.type = type;
        this.penColor = penColor;
        this.penSize = penSize;
        this.rubber = rubber;
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.drawType = drawType;
        this.end = end;
    }

    public int getType() {
        return type;
    }

    public int getPenColor() {
        return penColor;
    }

    public float getPenSize() {
        return penSize;
    }

    public boolean getRubber() {
        return rubber;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public double getPressure() {
        return pressure;
    }

    public int getDrawType() {
        return drawType;
    }

    public boolean getEnd() {
        return end;
    }
}
