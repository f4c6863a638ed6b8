/*
 * Read-only entry type extending j_2 over itself that pairs a large table of int constants with
 * getters for a LatLng, bounds, locale, float, Uri, id, name, integer list, several text values
 * and an int.
 */
package com.google.android.gms.location.places;

import android.net.Uri;

import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;
import java.util.Locale;

public interface g_2 extends com.google.android.gms.common.data.j_2<g_2> {
    /**
     * The constants form two unbroken runs, 0 through 96 and 1001 through 1030, declared
     * interleaved; no value from 97 to 1000 appears.
     */
    int A0 = 50;
    int A1 = 1006;
    int B0 = 51;
    int B1 = 1007;
    /**
     * Only C (0) and X1 (1029) carry the e0_2 annotation.
     */
    @com.google.android.gms.common.internal.e0_2
    int C = 0;
    int C0 = 52;
    int C1 = 1008;
    int D = 1;
    int D0 = 53;
    int D1 = 1009;
    int E = 2;
    int E0 = 54;
    int E1 = 1010;
    int F = 3;
    int F0 = 55;
    int F1 = 1011;
    int G = 4;
    int G0 = 56;
    int G1 = 1012;
    int H = 5;
    int H0 = 57;
    int H1 = 1013;
    int I = 6;
    int I0 = 58;
    int I1 = 1014;
    int J = 7;
    int J0 = 59;
    int J1 = 1015;
    int K = 8;
    int K0 = 60;
    int K1 = 1016;
    int L = 9;
    int L0 = 61;
    int L1 = 1017;
    int M = 10;
    int M0 = 62;
    int M1 = 1018;
    int N = 11;
    int N0 = 63;
    int N1 = 1019;
    int O = 12;
    int O0 = 64;
    int O1 = 1020;
    int P = 13;
    int P0 = 65;
    int P1 = 1021;
    int Q = 14;
    int Q0 = 66;
    int Q1 = 1022;
    int R = 15;
    int R0 = 67;
    int R1 = 1023;
    int S = 16;
    int S0 = 68;
    int S1 = 1024;
    int T = 17;
    int T0 = 69;
    int T1 = 1025;
    int U = 18;
    int U0 = 70;
    int U1 = 1026;
    int V = 19;
    int V0 = 71;
    int V1 = 1027;
    int W = 20;
    int W0 = 72;
    int W1 = 1028;
    int X = 21;
    int X0 = 73;
    @com.google.android.gms.common.internal.e0_2
    int X1 = 1029;
    int Y = 22;
    int Y0 = 74;
    int Y1 = 1030;
    int Z = 23;
    int Z0 = 75;
    int a0 = 24;
    int a1 = 76;
    int b0 = 25;
    int b1 = 77;
    int c0 = 26;
    int c1 = 78;
    int d0 = 27;
    int d1 = 79;
    int e0 = 28;
    int e1 = 80;
    int f0 = 29;
    int f1 = 81;
    int g0 = 30;
    int g1 = 82;
    int h0 = 31;
    int h1 = 83;
    int i0 = 32;
    int i1 = 84;
    int j0 = 33;
    int j1 = 85;
    int k0 = 34;
    int k1 = 86;
    int l0 = 35;
    int l1 = 87;
    int m0 = 36;
    int m1 = 88;
    int n0 = 37;
    int n1 = 89;
    int o0 = 38;
    int o1 = 90;
    int p0 = 39;
    /**
     * The 91 entry is p1_3; the run stays unbroken from o1 at 90 to q1 at 92.
     */
    int p1_3 = 91;
    int q0 = 40;
    /**
     * These q1 and r1 are 92 and 93, separate from the q1 and r1 in f_2.a_2, which are 1 and 2.
     */
    int q1 = 92;
    int r0 = 41;
    int r1 = 93;
    int s0 = 42;
    int s1 = 94;
    int t0 = 43;
    int t1 = 95;
    int u0 = 44;
    int u1 = 96;
    int v0 = 45;
    int v1 = 1001;
    int w0 = 46;
    int w1 = 1002;
    int x0 = 47;
    int x1 = 1003;
    int y0 = 48;
    int y1 = 1004;
    int z0 = 49;
    int z1 = 1005;

    /**
     * K, d1, m, p and t0 are marked z3.h_2; the other getters, including h and getId, are not.
     */
    LatLng J1();

    @z3.h_2
    CharSequence K();

    Locale M1();

    float Z0();

    @z3.h_2
    Uri d1();

    @VisibleForTesting
    String getId();

    CharSequence getName();

    /**
     * Unlike b_2.h, this list getter is not marked Nullable.
     */
    List<Integer> h();

    @z3.h_2
    CharSequence m();

    @z3.h_2
    LatLngBounds p();

    int s();

    @z3.h_2
    CharSequence t0();

    @n1.a_2
    interface a_2 {
    }
}
