/*
 * Holds the inputs for one coordinate conversion and turns the projection-related ones into a
 * PROJ.4 definition string through toProj4Str. The inputs are a point in one of three forms
 * (geodetic BLH, plane xyh, spatial XYZ), an ellipsoid, projection parameters, seven- and
 * four-parameter sets and a datum name. The nested Result carries a converted point and any solved
 * parameter sets back, alongside the status, method code and message inherited from the package's
 * base Result. Ellipsoids writes its own tokens only for values whose use flag is on and that
 * differ from the -9999 "not set" marker. CoordinatesType, Action and ProjType name the coordinate
 * forms, conversion directions and projection kinds.
 */
package com.qx.wz.opengeo.bean;

/**
 * @ClassName: Coordinates
 * @Description: 坐标转换
 */
public class Coordinates extends Parameters {
    /**
     * Holds the string last built by toProj4Str; each call rebuilds it from the start rather than
     * appending to it.
     */
    private String proj4Str = "";
    private Point.BLH BLH;
    private Point.xyh xyh;
    private Point.XYZ XYZ;
    /**
     * A null ellipsoid, projection parameter set or seven-parameter set is skipped by toProj4Str,
     * so each can be left unset.
     */
    private Ellipsoids ellipsoids = null;
    private ProjectParameter projectParameter = null;
    private Seven seven = null;
    private Four four = null;
    private String datum;

    /**
     * Appends parts in a fixed order: projection, seven parameters, ellipsoid, datum, then
     * "+no_defs", each followed by a space. For example, with no projection, no seven parameters,
     * no datum, and an ellipsoid with useA on and Da 6378137.0 plus useRf on and Drf
     * 298.257223563, the result is "+proj=longlat +a=6378137.0 +rf=298.257223563  +no_defs". The
     * double space comes from the ellipsoid's own trailing space.
     */
    public String toProj4Str() {
        // Assigning rather than appending resets the field, so calling this twice gives the same
        // string instead of doubling the tokens.
        proj4Str = "+proj=";
        // Without projection parameters the definition falls back to geographic coordinates
        // ("longlat").
        if (projectParameter != null) {
            // Only GAUSS inserts the "tmerc " name; for any other type, the projection parameter
            // string follows "+proj=" directly.
            if (projectParameter.getNProjType() == ProjType.GAUSS)
                proj4Str += "tmerc ";
            proj4Str += this.projectParameter.toProjStr() + " ";
        } else
            proj4Str += "longlat ";
        if (seven != null)
            proj4Str += seven.toProjStr() + " ";
        // An ellipsoid with no enabled value contributes "" plus this extra space, so the output
        // still ends in "+no_defs".
        if (ellipsoids != null)
            proj4Str += ellipsoids.toProjStr() + " ";

        // A null or empty datum adds nothing; any other value is written exactly as stored.
        if (getDatum() != null && getDatum().length() > 0)
            proj4Str += "+datum=" + getDatum() + " ";

        proj4Str += "+no_defs";
        return proj4Str;
    }

    public String getDatum() {
        return datum;
    }

    public void setDatum(String datum) {
        this.datum = datum;
    }

    public Seven getSeven() {
        return seven;
    }

    public void setSeven(Seven seven) {
        this.seven = seven;
    }


    public Four getFour() {
        return four;
    }

    public void setFour(Four four) {
        this.four = four;
    }


    /**
     * 投影参数设置
     */
    public ProjectParameter getProjectParameter() {
        return projectParameter;
    }

    public void setProjectParameter(ProjectParameter projectParameter) {
        this.projectParameter = projectParameter;
    }


    public Point.BLH getBLH() {
        return BLH;
    }

    public void setBLH(Point.BLH BLH) {
        this.BLH = BLH;
    }

    public Point.xyh getxyh() {
        return xyh;
    }

    public void setxyh(Point.xyh xyh) {
        this.xyh = xyh;
    }

    public Point.XYZ getXYZ() {
        return XYZ;
    }

    public void setXYZ(Point.XYZ XYZ) {
        this.XYZ = XYZ;
    }

    public Ellipsoids getEllipsoids() {
        return ellipsoids;
    }

    public void setEllipsoids(Ellipsoids ellipsoids) {
        this.ellipsoids = ellipsoids;
    }


    /**
     * Output of a conversion. Fields the conversion does not fill stay null. toString reads the
     * inherited method code, status and message through the base class getters.
     */
    public static class Result extends com.qx.wz.opengeo.bean.Result {
        private Point.BLH BLH;
        private Point.xyh xyh;
        private Point.XYZ XYZ;
        private Four four;
        private Seven seven;
        private HeightFitting heightFitting;


        public HeightFitting getHeightFitting() {
            return heightFitting;
        }

        public void setHeightFitting(HeightFitting heightFitting) {
            this.heightFitting = heightFitting;
        }

        public Four getFour() {
            return four;
        }

        public void setFour(Four four) {
            this.four = four;
        }

        public Seven getSeven() {
            return seven;
        }

        public void setSeven(Seven seven) {
            this.seven = seven;
        }


        public Point.BLH getBLH() {
            return BLH;
        }

        public void setBLH(Point.BLH BLH) {
            this.BLH = BLH;
        }

        public Point.xyh getxyh() {
            return xyh;
        }

        public void setxyh(Point.xyh xyh) {
            this.xyh = xyh;
        }

        public Point.XYZ getXYZ() {
            return XYZ;
        }

        public void setXYZ(Point.XYZ XYZ) {
            this.XYZ = XYZ;
        }

        @Override
        public String toString() {
            return "Result{" +
                    "BLH=" + BLH +
                    ", xyh=" + xyh +
                    ", XYZ=" + XYZ +
                    ", four=" + four +
                    ", seven=" + seven +
                    ", methodCode=" + getMethodCode() +
                    ", status=" + getStatus() +
                    ", message='" + getMessage() + '\'' +
                    '}';
        }
    }


    /**
     * Namespace for the three coordinate forms; the nested classes share no state with each other
     * or with Coordinates.
     */
    public static class Point {

        /**
         * Constructor arguments run latitude, longitude, height (b, l, h); the no-argument
         * constructor leaves all three at 0.0.
         */
        public static class BLH {
            private double B;//纬度 Latitude
            private double L;//经度 longitude
            private double H;//高程

            public BLH(double b, double l, double h) {
                B = b;
                L = l;
                H = h;
            }

            public BLH() {
            }

            public double getB() {
                return B;
            }

            public void setB(double b) {
                B = b;
            }

            public double getL() {
                return L;
            }

            public void setL(double l) {
                L = l;
            }

            public double getH() {
                return H;
            }

            public void setH(double h) {
                H = h;
            }

            @Override
            public String toString() {
                return "BLH{" +
                        "B=" + B +
                        ", L=" + L +
                        ", H=" + H +
                        '}';
            }
        }

        /**
         * Plane coordinates with a height. The accessors use lower-case suffixes (getx, gety,
         * geth), matching the field names.
         */
        public static class xyh {
            private double x;
            private double y;
            private double h;

            public xyh(double x, double y, double h) {
                this.x = x;
                this.y = y;
                this.h = h;
            }

            public xyh() {
            }

            public double getx() {
                return x;
            }

            public void setx(double x) {
                this.x = x;
            }

            public double gety() {
                return y;
            }

            public void sety(double y) {
                this.y = y;
            }

            public double geth() {
                return h;
            }

            public void seth(double h) {
                this.h = h;
            }

            @Override
            public String toString() {
                return "xyh{" +
                        "x=" + x +
                        ", y=" + y +
                        ", h=" + h +
                        '}';
            }
        }

        /**
         * Spatial rectangular coordinates; the no-argument constructor leaves X, Y and Z at 0.0.
         */
        public static class XYZ {
            private double X;
            private double Y;
            private double Z;

            public XYZ(double x, double y, double z) {
                X = x;
                Y = y;
                Z = z;
            }

            public XYZ() {
            }

            public double getX() {
                return X;
            }

            public void setX(double x) {
                X = x;
            }

            public double getY() {
                return Y;
            }

            public void setY(double y) {
                Y = y;
            }

            public double getZ() {
                return Z;
            }

            public void setZ(double z) {
                Z = z;
            }

            @Override
            public String toString() {
                return "XYZ{" +
                        "X=" + X +
                        ", Y=" + Y +
                        ", Z=" + Z +
                        '}';
            }
        }
    }

    /**
     * Each numeric field starts at -9999, which toProjStr and getDe read as "not set". The four
     * use flags act independently: a value is written only when its flag is on and it has been
     * set.
     */
    public static class Ellipsoids extends Parameters {
        private String ellisName;//椭球体名称

        private double Da = -9999;//长半轴
        private double Db = -9999;//短半轴
        private double Drf = -9999;//扁率倒数
        private double De = -9999;//第一偏心率
        private double Des = -9999;//第二偏心率
        /**
         * All flags start false, so a new ellipsoid yields "" from toProjStr until a flag is
         * switched on, even after values are set.
         */
        private boolean useRf = false;
        private boolean useA = false;
        private boolean useB = false;
        private boolean useName = false;

        public boolean isUseA() {
            return useA;
        }

        public void setUseA(boolean useA) {
            this.useA = useA;
        }

        public boolean isUseB() {
            return useB;
        }

        public void setUseB(boolean useB) {
            this.useB = useB;
        }

        public boolean isUseName() {
            return useName;
        }

        public void setUseName(boolean useName) {
            this.useName = useName;
        }

        public boolean isUseRf() {
            return useRf;
        }

        public void setUseRf(boolean useRf) {
            this.useRf = useRf;
        }

        public String getEllisName() {
            return ellisName;
        }

        public void setEllisName(String ellisName) {
            this.ellisName = ellisName;
        }

        public double getDa() {
            return Da;
        }

        public void setDa(double da) {
            Da = da;
        }

        public double getDb() {
            return Db;
        }

        public void setDb(double db) {
            Db = db;
        }

        public double getDrf() {
            return Drf;
        }

        public void setDrf(double drf) {
            Drf = drf;
        }

        public double getDe() {
            // When no first eccentricity is stored, it is derived from the inverse flattening as f
            // = 1/Drf and e = sqrt(f(2 - f)). For example, Drf 298.257223563 gives f ≈ 0.0033528
            // and e ≈ 0.0818192. If Drf is also still -9999, f is negative, the product is
            // negative, and Math.sqrt returns NaN.
            if (De == -9999) {
                double f = 1 / Drf;
                return Math.sqrt(f * (2 - f));
            } else {
                return De;
            }
        }

        public void setDe(double e) {
            De = e;
        }

        public double getDes() {
            return Des;
        }

        public void setDes(double es) {
            Des = es;
        }

        /**
         * Writes the tokens in the order +ellps, +a, +b, +rf, each followed by a space. It returns
         * "" when nothing is enabled.
         */
        public String toProjStr() {
            String proj4Str = "";
            // The name needs both the flag and a non-null, non-empty value; with useName on and an
            // empty name, nothing is written.
            if (isUseName())
                if (getEllisName() != null && getEllisName().length() > 0)
                    proj4Str += "+ellps=" + getEllisName() + " ";
            // Each numeric token needs its flag on and a value other than -9999. Setting a value
            // without its flag, or the flag without a value, leaves the token out.
            if (isUseA() && getDa() != -9999)
                proj4Str += "+a=" + getDa() + " ";
            if (isUseB() && getDb() != -9999)
                proj4Str += "+b=" + getDb() + " ";
            if (isUseRf() && getDrf() != -9999)
                proj4Str += "+rf=" + getDrf() + " ";
            return proj4Str;
        }


        /**
         * Prints the stored De, so it shows -9999 even when getDe would return a derived value.
         */
        @Override
        public String toString() {
            return "Ellipsoids{" +
                    "ellisName='" + ellisName + '\'' +
                    ", Da=" + Da +
                    ", Db=" + Db +
                    ", Drf=" + Drf +
                    ", De=" + De +
                    ", Des=" + Des +
                    '}';
        }
    }

    /**
     * 坐标系类型定义
     */
    public static enum CoordinatesType {
        /**
         * Codes 0, 1 and 2 are the values getCoordinates matches against; each message names the
         * form and its point class.
         */
        PLANE(0, "平面直角坐标系-xyh"),
        GEODETIC(1, "大地坐标系-BLH"),
        SPATIAL(2, "空间直角坐标系-XYZ");

        private int code;
        private String msg;

        CoordinatesType(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        /**
         * Scans the constants in order and returns the first with a matching code. For example, 2
         * gives SPATIAL, while a code with no match, such as 3, gives null, which callers must
         * handle.
         */
        public static CoordinatesType getCoordinates(int type) {
            for (CoordinatesType value : CoordinatesType.values())
                if (type == value.getCode())
                    return value;
            return null;
        }
    }


    /**
     * Each name reads source form, "2", then target form, using the same spellings as the BLH, xyh
     * and XYZ point classes.
     */
    public static enum Action {
        BLH2BLH,
        BLH2xyh,
        BLH2XYZ,

        XYZ2BLH,
        XYZ2XYZ,
        XYZ2xyh,

        xyh2xyh,
        xyh2XYZ,
        xyh2BLH,
    }

    /**
     * Only GAUSS changes what toProj4Str writes; it adds the "tmerc" projection name.
     */
    public static enum ProjType {
        GAUSS,
        UTM,
    }
}
