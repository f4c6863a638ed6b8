package app.resources;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int a = 0x7f04002e;
        public static final int b = 0x7f04015a;
        public static final int c = 0x7f04020b;
        public static final int d = 0x7f04020d;
        public static final int e = 0x7f04020e;
        public static final int f = 0x7f04020f;
        public static final int g = 0x7f040210;
        public static final int h = 0x7f040211;
        public static final int i = 0x7f040212;
        public static final int j = 0x7f040214;
        public static final int k = 0x7f040215;
        public static final int l = 0x7f040216;
        public static final int m = 0x7f040274;
        public static final int n = 0x7f040285;
        public static final int o = 0x7f040286;
        public static final int p = 0x7f040287;
        public static final int q = 0x7f0402b8;
        public static final int r = 0x7f0402c2;
        public static final int s = 0x7f0402c3;
        public static final int t = 0x7f04040e;
        public static final int u = 0x7f0404d4;
    }

    public static final class string {
        private string() {
        }

        public static final int a = 0x7f06030e;
        public static final int b = 0x7f06030f;
        public static final int c = 0x7f060327;
        public static final int d = 0x7f060329;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int a = 0x7f070092;
        public static final int b = 0x7f070093;
        public static final int c = 0x7f070094;
        public static final int d = 0x7f070095;
        public static final int e = 0x7f070096;
        public static final int f = 0x7f070097;
        public static final int g = 0x7f070098;
        public static final int h = 0x7f07036c;
        public static final int i = 0x7f07036d;
        public static final int j = 0x7f07036e;
        public static final int k = 0x7f07036f;
        public static final int l = 0x7f070370;
        public static final int m = 0x7f070371;
        public static final int n = 0x7f070372;
        public static final int o = 0x7f070373;
        public static final int p = 0x7f070374;
        public static final int q = 0x7f070375;
        public static final int r = 0x7f070376;
        public static final int s = 0x7f070377;
        public static final int t = 0x7f070378;
        public static final int u = 0x7f070379;
        public static final int v = 0x7f07037a;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int a = 0x7f080236;
        public static final int b = 0x7f080237;
        public static final int c = 0x7f080238;
        public static final int d = 0x7f080239;
        public static final int e = 0x7f08023a;
        public static final int f = 0x7f08023b;
        public static final int g = 0x7f08023c;
        public static final int h = 0x7f08023d;
        public static final int i = 0x7f08023e;
        public static final int j = 0x7f08023f;
        public static final int k = 0x7f080240;
        public static final int l = 0x7f080242;
    }

    public static final class id {
        private id() {
        }

        public static final int A = 0x7f0a0040;
        public static final int B = 0x7f0a0041;
        public static final int C = 0x7f0a0042;
        public static final int D = 0x7f0a0043;
        public static final int E = 0x7f0a0044;
        public static final int F = 0x7f0a0045;
        public static final int G = 0x7f0a0046;
        public static final int H = 0x7f0a005e;
        public static final int I = 0x7f0a0060;
        public static final int J = 0x7f0a0061;
        public static final int K = 0x7f0a0067;
        public static final int L = 0x7f0a0068;
        public static final int M = 0x7f0a0081;
        public static final int N = 0x7f0a0097;
        public static final int O = 0x7f0a0099;
        public static final int P = 0x7f0a00f2;
        public static final int Q = 0x7f0a0163;
        public static final int R = 0x7f0a02e6;
        public static final int S = 0x7f0a0320;
        public static final int T = 0x7f0a0361;
        public static final int U = 0x7f0a0362;
        public static final int V = 0x7f0a0388;
        public static final int W = 0x7f0a038c;
        public static final int X = 0x7f0a03f2;
        public static final int Y = 0x7f0a03f6;
        public static final int Z = 0x7f0a03f7;
        public static final int a = 0x7f0a0026;
        public static final int a0 = 0x7f0a04dc;
        public static final int b = 0x7f0a0027;
        public static final int b0 = 0x7f0a04dd;
        public static final int c = 0x7f0a0028;
        public static final int c0 = 0x7f0a04e0;
        public static final int d = 0x7f0a0029;
        public static final int d0 = 0x7f0a04e1;
        public static final int e = 0x7f0a002a;
        public static final int e0 = 0x7f0a04e2;
        public static final int f = 0x7f0a002b;
        public static final int f0 = 0x7f0a056d;
        public static final int g = 0x7f0a002c;
        public static final int g0 = 0x7f0a056f;
        public static final int h = 0x7f0a002d;
        public static final int h0 = 0x7f0a0570;
        public static final int i = 0x7f0a002e;
        public static final int i0 = 0x7f0a0635;
        public static final int j = 0x7f0a002f;
        public static final int j0 = 0x7f0a0646;
        public static final int k = 0x7f0a0030;
        public static final int k0 = 0x7f0a0647;
        public static final int l = 0x7f0a0031;
        public static final int l0 = 0x7f0a0648;
        public static final int m = 0x7f0a0032;
        public static final int m0 = 0x7f0a0649;
        public static final int n = 0x7f0a0033;
        public static final int n0 = 0x7f0a064d;
        public static final int o = 0x7f0a0034;
        public static final int o0 = 0x7f0a064f;
        public static final int p = 0x7f0a0035;
        public static final int p0 = 0x7f0a0650;
        public static final int q = 0x7f0a0036;
        public static final int q0 = 0x7f0a0651;
        public static final int r = 0x7f0a0037;
        public static final int r0 = 0x7f0a0660;
        public static final int s = 0x7f0a0038;
        public static final int s0 = 0x7f0a0661;
        public static final int t = 0x7f0a0039;
        public static final int t0 = 0x7f0a067d;
        public static final int u = 0x7f0a003a;
        public static final int u0 = 0x7f0a068d;
        public static final int v = 0x7f0a003b;
        public static final int v0 = 0x7f0a069c;
        public static final int w = 0x7f0a003c;
        public static final int x = 0x7f0a003d;
        public static final int y = 0x7f0a003e;
        public static final int z = 0x7f0a003f;
    }

    public static final class layout {
        private layout() {
        }

        public static final int a = 0x7f0b0008;
        public static final int b = 0x7f0b0044;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int a = 0x7f0d0049;
        public static final int b = 0x7f0d00ea;
        public static final int c = 0x7f0d00eb;
        public static final int d = 0x7f0d00ec;
        public static final int e = 0x7f0d00ed;
        public static final int f = 0x7f0d00ee;
        public static final int g = 0x7f0d00ef;
    }

    public static final class bool {
        private bool() {
        }

        public static final int a = 0x7f120002;
    }

    public static final class color {
        private color() {
        }

        public static final int a = 0x7f13017f;
        public static final int b = 0x7f130559;
    }

    public static final class integer {
        private integer() {
        }

        public static final int a = 0x7f1401ca;
        public static final int b = 0x7f1401cb;
        public static final int c = 0x7f1401cc;
        public static final int d = 0x7f1401cd;
        public static final int e = 0x7f1401ce;
        public static final int f = 0x7f140334;
        public static final int g = 0x7f140335;
        public static final int h = 0x7f140462;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] a = {0x010101a5, 0x0101031f, 0x01010647, 0x7f04002e, 0x7f040275};
        public static final int b = 0;
        public static final int c = 1;
        public static final int d = 2;
        public static final int e = 3;
        public static final int f = 4;
        public static final int[] g = {0x7f040274, 0x7f04040e};
        public static final int h = 0;
        public static final int i = 1;
        public static final int[] j = {0x010100b3, 0x7f040285, 0x7f040286, 0x7f040287, 0x7f0402b8, 0x7f0402c2, 0x7f0402c3};
        public static final int k = 0;
        public static final int l = 1;
        public static final int m = 2;
        public static final int n = 3;
        public static final int o = 4;
        public static final int p = 5;
        public static final int q = 6;
        public static final int[] r = {0x7f04020d, 0x7f04020e, 0x7f04020f, 0x7f040210, 0x7f040211, 0x7f040212, 0x7f040213};
        public static final int s = 0;
        public static final int t = 1;
        public static final int u = 2;
        public static final int v = 3;
        public static final int w = 4;
        public static final int x = 5;
        public static final int y = 6;
        public static final int[] z = {0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f04020b, 0x7f040214, 0x7f040215, 0x7f040216, 0x7f0404d4};
        public static final int A = 0;
        public static final int B = 1;
        public static final int C = 2;
        public static final int D = 3;
        public static final int E = 4;
        public static final int F = 5;
        public static final int G = 6;
        public static final int H = 7;
        public static final int I = 8;
        public static final int J = 9;
        public static final int[] K = {0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513};
        public static final int L = 0;
        public static final int M = 1;
        public static final int N = 2;
        public static final int O = 3;
        public static final int P = 4;
        public static final int Q = 5;
        public static final int R = 6;
        public static final int S = 7;
        public static final int T = 8;
        public static final int U = 9;
        public static final int V = 10;
        public static final int W = 11;
        public static final int[] X = {0x010101a5, 0x01010514};
        public static final int Y = 0;
        public static final int Z = 1;
    }
}
