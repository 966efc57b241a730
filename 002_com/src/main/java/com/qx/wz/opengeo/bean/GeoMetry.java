/*
 * Data holders for plane geometry calculations, with no computation of their own. Line, Angle and
 * Point carry inputs; Offset and the Result nested types carry outputs. Result gathers whichever
 * outputs a calculation produced: an area, a distance, a point, an offset, point-to-line
 * measurements, an inverse (coordinate reverse) solution or an angle. It inherits status, method
 * code and message from the package's base Result. Every class renders its values through toString
 * for logging.
 */
package com.qx.wz.opengeo.bean;

import java.util.Arrays;

/**
 * @ClassName: GeoMetry
 */
public class GeoMetry {

    /**
     * 计算线段之间的角度
     */
    public static class Angle {
        /**
         * src starts as a new Units, so getSrcformatCode works on an Angle built with the
         * no-argument constructor. The Angle(Units) constructor and setSrc replace it; passing
         * null there makes getSrcformatCode throw a NullPointerException.
         */
        private Units src = new Units();//目标源参数
        /**
         * Both direction results stay null until set, and toString then prints them as "null".
         */
        private Units antiClockWise; //逆时针
        private Units clockWise;// 顺时针

        public Angle() {
        }

        public Angle(Units src) {
            this.src = src;
        }

        public Units getAntiClockWise() {
            return antiClockWise;
        }

        public void setAntiClockWise(Units antiClockWise) {
            this.antiClockWise = antiClockWise;
        }

        public Units getClockWise() {
            return clockWise;
        }

        public void setClockWise(Units clockWise) {
            this.clockWise = clockWise;
        }

        public Units getSrc() {
            return src;
        }

        public void setSrc(Units src) {
            this.src = src;
        }

        /**
         * Delegates to src on each call, so the code follows whatever Units object src currently
         * holds.
         */
        public int getSrcformatCode() {
            return src.getSrcformatCode();
        }

        @Override
        public String toString() {
            return "Angle{" +
                    "src=" + src +
                    ", antiClockWise=" + antiClockWise +
                    ", clockWise=" + clockWise +
                    '}';
        }
    }

    /**
     * Groups the inputs of several line operations under the headings below. Unset fields keep
     * Java defaults: null points and array, a division count of 0 and a spacing of 0.0.
     */
    public static class Line {
        /**
         * 普通计算
         */
        private Point start;    //起始点
        private Point end;      //结束点

        /**
         * 线段等分参数
         */
        private Point splitPoint;
        private int equalDivisionNum;

        /**
         * 平行线参数
         */
        private double parallelLineSpacing;//平行线间距

        /**
         * 折线集合
         */
        private Point[] brokenLines;

        public Point getStart() {
            return start;
        }

        public void setStart(Point start) {
            this.start = start;
        }

        public Point getEnd() {
            return end;
        }

        public void setEnd(Point end) {
            this.end = end;
        }

        public Point getSplitPoint() {
            return splitPoint;
        }

        public void setSplitPoint(Point splitPoint) {
            this.splitPoint = splitPoint;
        }

        public int getEqualDivisionNum() {
            return equalDivisionNum;
        }

        public void setEqualDivisionNum(int equalDivisionNum) {
            this.equalDivisionNum = equalDivisionNum;
        }

        public double getParallelLineSpacing() {
            return parallelLineSpacing;
        }

        public void setParallelLineSpacing(double parallelLineSpacing) {
            this.parallelLineSpacing = parallelLineSpacing;
        }

        public Point[] getBrokenLines() {
            return brokenLines;
        }

        /**
         * Stores the caller's array itself, so changes the caller makes to it afterwards are
         * visible through getBrokenLines.
         */
        public void setBrokenLines(Point[] brokenLines) {
            this.brokenLines = brokenLines;
        }

        @Override
        public String toString() {
            // Arrays.toString prints a null array as "null" and otherwise lists each vertex
            // through Point.toString.
            return "Line{" +
                    "start=" + start +
                    ", end=" + end +
                    ", splitPoint=" + splitPoint +
                    ", equalDivisionNum=" + equalDivisionNum +
                    ", parallelLineSpacing=" + parallelLineSpacing +
                    ", brokenLines=" + Arrays.toString(brokenLines) +
                    '}';
        }
    }

    /**
     * 点计算结果
     */
    public static class Point {
        /**
         * z stays 0.0 after the two-argument or no-argument constructor, so a plane point carries
         * a zero height.
         */
        private double x;
        private double y;
        private double z;

        public Point(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public double getZ() {
            return z;
        }

        public void setZ(double z) {
            this.z = z;
        }

        /**
         * Setting z to 0 here matches the field default; it is written out so the two-argument
         * form reads as a flat point.
         */
        public Point(double x, double y) {
            this.x = x;
            this.y = y;
            this.z = 0;
        }

        public Point() {
        }

        public double getX() {
            return x;
        }

        public void setX(double x) {
            this.x = x;
        }

        public double getY() {
            return y;
        }

        public void setY(double y) {
            this.y = y;
        }

        @Override
        public String toString() {
            return "Point{" +
                    "x=" + x +
                    ", y=" + y +
                    ", z=" + z +
                    '}';
        }
    }

    /**
     * 偏距
     */
    public static class Offset {
        // 偏距参数
        private double dLength;
        /**
         * The only constructor takes length, offset and height difference in that order (dt, ofs,
         * h). Since there is no no-argument constructor, an Offset always starts with all three
         * values supplied.
         */
        private double dOffset;
        private double dDeltH;

        public Offset(double dt, double ofs, double h) {
            dLength = dt;
            dOffset = ofs;
            dDeltH = h;
        }

        public double getdLength() {
            return dLength;
        }

        public void setdLength(double dLength) {
            this.dLength = dLength;
        }

        public double getdOffset() {
            return dOffset;
        }

        public void setdOffset(double dOffset) {
            this.dOffset = dOffset;
        }

        public double getdDeltH() {
            return dDeltH;
        }

        public void setdDeltH(double dDeltH) {
            this.dDeltH = dDeltH;
        }

        @Override
        public String toString() {
            // The labels drop the "d" prefix of the field names.
            return "Offset{" +
                    "Length=" + dLength +
                    ", Offset=" + dOffset +
                    ", DeltH=" + dDeltH +
                    '}';
        }
    }


    /**
     * Fields a calculation does not set stay null, and toString prints them as "null". The first
     * three values in toString come from the inherited getters.
     */
    public static class Result extends com.qx.wz.opengeo.bean.Result {
        private Units.Area s;
        private Units.Distance dist;
        private Point point;
        private Offset offset;
        private PointToLine pointToLine;
        private CoordinateReverse coordinateReverse;
        private Angle angle;

        public Angle getAngle() {
            return angle;
        }

        public void setAngle(Angle angle) {
            this.angle = angle;
        }

        public CoordinateReverse getCoordinateReverse() {
            return coordinateReverse;
        }

        public void setCoordinateReverse(CoordinateReverse coordinateReverse) {
            this.coordinateReverse = coordinateReverse;
        }

        public PointToLine getPointToLine() {
            return pointToLine;
        }

        public void setPointToLine(PointToLine pointToLine) {
            this.pointToLine = pointToLine;
        }

        public Units.Area getS() {
            return s;
        }

        public void setS(Units.Area s) {
            this.s = s;
        }

        public Units.Distance getDist() {
            return dist;
        }

        public void setDist(Units.Distance dist) {
            this.dist = dist;
        }

        public Point getPoint() {
            return point;
        }

        public void setPoint(Point point) {
            this.point = point;
        }

        public Offset getOffset() {
            return offset;
        }

        public void setOffset(Offset offset) {
            this.offset = offset;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "  status=" + getStatus() +
                    "  methodCode=" + getMethodCode() +
                    "  message=" + getMessage() +
                    "  s=" + s +
                    ", dist=" + dist +
                    ", point=" + point +
                    ", pointToLine=" + pointToLine +
                    ", coordinateReverse=" + coordinateReverse +
                    ", angle=" + angle +
                    ", offset=" + offset +
                    '}';
        }

        /**
         * 点到线段距离信息
         */
        public static class PointToLine {
            // 距离
            private double dStartBy;     // 平行距离
            private double dEndBy;       // 平行距离
            private double dStartFoot;   // 到起点的垂直距离
            private double dEndFoot;     // 到终点的垂直距离

            // 垂直距离
            private double dByFoot;
            // 角度
            private double aStart;
            private double aEnd;

            /**
             * The accessors capitalise the letter after get/set (getDStartBy, getAStart), unlike
             * the field names.
             */
            public double getDStartBy() {
                return dStartBy;
            }

            public void setDStartBy(double dStartBy) {
                this.dStartBy = dStartBy;
            }

            public double getDEndBy() {
                return dEndBy;
            }

            public void setDEndBy(double dEndBy) {
                this.dEndBy = dEndBy;
            }

            public double getDStartFoot() {
                return dStartFoot;
            }

            public void setDStartFoot(double dStartFoot) {
                this.dStartFoot = dStartFoot;
            }

            public double getDEndFoot() {
                return dEndFoot;
            }

            public void setDEndFoot(double dEndFoot) {
                this.dEndFoot = dEndFoot;
            }

            public double getDByFoot() {
                return dByFoot;
            }

            public void setDByFoot(double dByFoot) {
                this.dByFoot = dByFoot;
            }

            public double getAStart() {
                return aStart;
            }

            public void setAStart(double aStart) {
                this.aStart = aStart;
            }

            public double getAEnd() {
                return aEnd;
            }

            public void setAEnd(double aEnd) {
                this.aEnd = aEnd;
            }

            @Override
            public String toString() {
                return "PointToLine{" +
                        "dStartBy=" + dStartBy +
                        ", dEndBy=" + dEndBy +
                        ", dStartFoot=" + dStartFoot +
                        ", dEndFoot=" + dEndFoot +
                        ", dByFoot=" + dByFoot +
                        ", aStart=" + aStart +
                        ", aEnd=" + aEnd +
                        '}';
            }
        }

        /**
         * 坐标反算
         */
        public static class CoordinateReverse {

            private double d2D;//平距
            private double d3D;//空间距离
            /**
             * The azimuth reuses Angle, so it can hold both a clockwise and an anticlockwise value
             * besides its source Units.
             */
            private Angle azimuth;//方位角
            private double dH;
            /**
             * Each value is stored as given; nothing in this class derives slopeRatio from dH and
             * d2D, or d3D from d2D and dH.
             */
            private double slopeRatio;

            public double getD2D() {
                return d2D;
            }

            public void setD2D(double d2D) {
                this.d2D = d2D;
            }

            public double getD3D() {
                return d3D;
            }

            public void setD3D(double d3D) {
                this.d3D = d3D;
            }

            public Angle getAzimuth() {
                return azimuth;
            }

            public void setAzimuth(Angle azimuth) {
                this.azimuth = azimuth;
            }

            public double getdH() {
                return dH;
            }

            public void setdH(double dH) {
                this.dH = dH;
            }

            public double getSlopeRatio() {
                return slopeRatio;
            }

            public void setSlopeRatio(double slopeRatio) {
                this.slopeRatio = slopeRatio;
            }

            @Override
            public String toString() {
                return "CoordinateReverse{" +
                        "d2D=" + d2D +
                        ", d3D=" + d3D +
                        ", azimuth=" + azimuth +
                        ", dH=" + dH +
                        ", slopeRatio=" + slopeRatio +
                        '}';
            }
        }

    }
}
