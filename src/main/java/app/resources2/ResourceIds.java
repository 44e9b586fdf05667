/*
 * Holds a table of integer data as public static fields of one class: several hundred single int
 * values and many int arrays, with no methods and no logic. Other code reads the values by field
 * name. Nothing here computes, checks or links them, so any relation between an int field and an
 * array exists only in the code that reads both. Every field is public and non-final, so the
 * values shown are only those set when the class is initialized. Any code may later replace an int
 * or overwrite an array element, and every reader then sees the change.
 */
package app.resources2;

/**
 * The class is final, so it cannot be subclassed. Java still supplies a public no-argument
 * constructor because none is written, but an instance carries no state, since every field is
 * static. The first read of any field initializes the class, which runs the array initializers
 * below in source order and allocates each array exactly once for the life of the class.
 */
public final class ResourceIds {
    /**
     * numA0 through numP0 climb by one from 6 to 21 (numA0 6, numB0 7 … numP0 21), and then numQ0
     * jumps to 23. These are plain static int fields, not static final constants. That has three
     * effects: javac does not inline them into the classes that read them, they cannot serve as
     * switch case labels, and a reader always gets the value current at run time rather than the
     * one written here.
     */
    public static int numA0 = 6;
    /**
     * The digit-1 fields form several separate counting runs. numA1 to numI1 go from 29 to 37,
     * numJ1 jumps to 39 and numL1 reaches 41. numO1..numQ1, numS1..numT1 and numV1..numX1 each
     * restart at 0, and numa1 through numz1 run from 3 to 28. The same number therefore turns up
     * under many names, and two fields being equal does not make them interchangeable.
     */
    public static int numA1 = 29;
    /**
     * numA2 to numC2 go 10, 11, 12, and numD2 continues at 15, so 13 and 14 are not used in this
     * run. numE2 then follows at 16. numG2 and numL2 each start a fresh run at 0, with numM2 and
     * numN2 following at 1 and 2.
     */
    public static int numA2 = 10;
    /**
     * numA3 to numN3 rise by one from 3 to 16, and then numO3 is 19, skipping 17 and 18, with
     * numQ3 reaching 21. Later runs restart low: numS3..numV3 give 0..3, numX3..numZ3 give 1..3,
     * numd3..numf3 give 0..2, numi3..numm3 give 0..4, nump3..numv3 give 0..6 and numx3..numz3 give
     * 0..2.
     */
    public static int numA3 = 3;
    /**
     * The digit-4 values come in short runs that mostly restart at 0: numG4, numJ4, numN4, numR4,
     * numV4, numZ4, numh4 and numt4 are all 0. numA4..numC4 give 8..10. numa4..numf4 give 4, 5, 7,
     * 8, 9, 10, with 6 skipped. numh4..numq4 count 0..9, and numt4..numy4 count 0..4 and then 6,
     * skipping 5, before numz4 gives 7.
     */
    public static int numA4 = 8;
    /**
     * The capital-letter digit-6 fields run unbroken from numA6 = 4 up to numW6 = 26. numY6,
     * numc6, numt6 and numw6 each begin a new run at 0: numc6 climbs to numl6 = 9, and numw6
     * climbs to numz6 = 3.
     */
    public static int numA6 = 4;
    /**
     * numA7 = 12 through numZ7 = 37 rise by one with no gap; for example, numI7 is 20 and numQ7 is
     * 28. The lower-case ones restart: numa7..numh7 give 2..9, numi7 is 10, numj7 is 12 (skipping
     * 11) and numk7 is 14 (skipping 13). numm7 and numo7 are each 0, and nump7..numz7 then count
     * from 1 up to 11.
     */
    public static int numA7 = 12;
    /**
     * numA8 to numH8 count from 66 to 73, and numJ8..numL8 restart at 0..2. numa8 = 38 rises by
     * one to numx8 = 61. numy8 is then 64, skipping 62 and 63, and numz8 is 65, one below numA8's
     * 66.
     */
    public static int numA8 = 66;
    public static int numB0 = 7;
    public static int numB1 = 30;
    public static int numB2 = 11;
    public static int numB3 = 4;
    public static int numB4 = 9;
    /**
     * This is the first of the digit-5 fields. numB5, numE5, numI5 and numx5 are all 0. numJ5 to
     * numR5 count 1 to 9, numU5..numY5 count 2 to 6, and numa5..numd5 count 1 to 4.
     */
    public static int numB5 = 0;
    public static int numB6 = 5;
    public static int numB7 = 13;
    public static int numB8 = 67;
    public static int numC0 = 8;
    public static int numC1 = 31;
    public static int numC2 = 12;
    public static int numC3 = 5;
    public static int numC4 = 10;
    public static int numC6 = 6;
    public static int numC7 = 14;
    public static int numC8 = 68;
    public static int numD0 = 9;
    public static int numD1 = 32;
    public static int numD2 = 15;
    public static int numD3 = 6;
    public static int numD6 = 7;
    public static int numD7 = 15;
    public static int numD8 = 69;
    public static int numE0 = 10;
    public static int numE1 = 33;
    public static int numE2 = 16;
    public static int numE3 = 7;
    public static int numE5 = 0;
    public static int numE6 = 8;
    public static int numE7 = 16;
    public static int numE8 = 70;
    public static int numF0 = 11;
    public static int numF1 = 34;
    public static int numF3 = 8;
    public static int numF6 = 9;
    public static int numF7 = 17;
    public static int numF8 = 71;
    /**
     * The fields with a letter but no digit each start a run at 0: numG..numZ give 0..19,
     * numl..numt give 0..8, and numw..numy give 0..2. Within a run, the value equals the letter's
     * distance from the run's first letter. For example, numK is 'K' − 'G' = 4 and nump is 'p' −
     * 'l' = 4.
     */
    public static int numG = 0;
    public static int numG0 = 12;
    public static int numG1 = 35;
    public static int numG2 = 0;
    public static int numG3 = 9;
    public static int numG4 = 0;
    public static int numG6 = 10;
    public static int numG7 = 18;
    public static int numG8 = 72;
    public static int numH = 1;
    public static int numH0 = 13;
    public static int numH1 = 36;
    public static int numH3 = 10;
    public static int numH4 = 1;
    public static int numH6 = 11;
    public static int numH7 = 19;
    public static int numH8 = 73;
    public static int numI = 2;
    public static int numI0 = 14;
    public static int numI1 = 37;
    public static int numI3 = 11;
    public static int numI5 = 0;
    public static int numI6 = 12;
    public static int numI7 = 20;
    public static int numJ = 3;
    public static int numJ0 = 15;
    public static int numJ1 = 39;
    public static int numJ3 = 12;
    public static int numJ4 = 0;
    public static int numJ5 = 1;
    public static int numJ6 = 13;
    public static int numJ7 = 21;
    public static int numJ8 = 0;
    public static int numK = 4;
    public static int numK0 = 16;
    public static int numK1 = 40;
    public static int numK3 = 13;
    public static int numK4 = 1;
    public static int numK5 = 2;
    public static int numK6 = 14;
    public static int numK7 = 22;
    public static int numK8 = 1;
    public static int numL = 5;
    public static int numL0 = 17;
    public static int numL1 = 41;
    public static int numL2 = 0;
    public static int numL3 = 14;
    public static int numL5 = 3;
    public static int numL6 = 15;
    public static int numL7 = 23;
    public static int numL8 = 2;
    public static int numM = 6;
    public static int numM0 = 18;
    public static int numM2 = 1;
    public static int numM3 = 15;
    public static int numM5 = 4;
    public static int numM6 = 16;
    public static int numM7 = 24;
    public static int numN = 7;
    public static int numN0 = 19;
    public static int numN2 = 2;
    public static int numN3 = 16;
    public static int numN4 = 0;
    public static int numN5 = 5;
    public static int numN6 = 17;
    public static int numN7 = 25;
    public static int numO = 8;
    public static int numO0 = 20;
    public static int numO1 = 0;
    public static int numO3 = 19;
    public static int numO4 = 1;
    public static int numO5 = 6;
    public static int numO6 = 18;
    public static int numO7 = 26;
    public static int numP = 9;
    public static int numP0 = 21;
    public static int numP1 = 1;
    public static int numP3 = 20;
    public static int numP4 = 2;
    public static int numP5 = 7;
    public static int numP6 = 19;
    public static int numP7 = 27;
    public static int numQ = 10;
    public static int numQ0 = 23;
    public static int numQ1 = 2;
    public static int numQ3 = 21;
    public static int numQ5 = 8;
    public static int numQ6 = 20;
    public static int numQ7 = 28;
    public static int numR = 11;
    public static int numR4 = 0;
    public static int numR5 = 9;
    public static int numR6 = 21;
    public static int numR7 = 29;
    public static int numS = 12;
    public static int numS1 = 0;
    public static int numS3 = 0;
    public static int numS4 = 1;
    public static int numS6 = 22;
    public static int numS7 = 30;
    public static int numT = 13;
    public static int numT1 = 1;
    public static int numT3 = 1;
    public static int numT4 = 2;
    public static int numT6 = 23;
    public static int numT7 = 31;
    public static int numU = 14;
    public static int numU3 = 2;
    public static int numU5 = 2;
    public static int numU6 = 24;
    public static int numU7 = 32;
    public static int numV = 15;
    public static int numV0 = 0;
    public static int numV1 = 0;
    public static int numV3 = 3;
    public static int numV4 = 0;
    public static int numV5 = 3;
    public static int numV6 = 25;
    public static int numV7 = 33;
    public static int numW = 16;
    public static int numW1 = 1;
    public static int numW4 = 1;
    public static int numW5 = 4;
    public static int numW6 = 26;
    public static int numW7 = 34;
    public static int numX = 17;
    public static int numX1 = 2;
    public static int numX3 = 1;
    public static int numX4 = 2;
    public static int numX5 = 5;
    public static int numX7 = 35;
    public static int numY = 18;
    public static int numY0 = 0;
    public static int numY3 = 2;
    public static int numY5 = 6;
    public static int numY6 = 0;
    public static int numY7 = 36;
    public static int numZ = 19;
    public static int numZ0 = 1;
    public static int numZ3 = 3;
    public static int numZ4 = 0;
    public static int numZ6 = 1;
    public static int numZ7 = 37;
    /**
     * The lower-case digit-0 fields form three runs. numa0..numg0 give 20..26, numi0..numq0 give
     * 1..9, and numu0..numz0 give 0..5. The stray capitals numV0 and numY0 are 0, and numZ0 is 1.
     */
    public static int numa0 = 20;
    public static int numa1 = 3;
    public static int numa4 = 4;
    public static int numa5 = 1;
    public static int numa7 = 2;
    public static int numa8 = 38;
    public static int numb0 = 21;
    public static int numb1 = 4;
    public static int numb4 = 5;
    public static int numb5 = 2;
    public static int numb7 = 3;
    public static int numb8 = 39;
    public static int numc0 = 22;
    public static int numc1 = 5;
    public static int numc4 = 7;
    public static int numc5 = 3;
    public static int numc6 = 0;
    public static int numc7 = 4;
    public static int numc8 = 40;
    public static int numd0 = 23;
    public static int numd1 = 6;
    public static int numd3 = 0;
    public static int numd4 = 8;
    public static int numd5 = 4;
    public static int numd6 = 1;
    public static int numd7 = 5;
    public static int numd8 = 41;
    public static int nume0 = 24;
    public static int nume1 = 7;
    public static int nume3 = 1;
    public static int nume4 = 9;
    public static int nume6 = 2;
    public static int nume7 = 6;
    public static int nume8 = 42;
    public static int numf0 = 25;
    public static int numf1 = 8;
    public static int numf3 = 2;
    public static int numf4 = 10;
    public static int numf6 = 3;
    public static int numf7 = 7;
    public static int numf8 = 43;
    public static int numg0 = 26;
    public static int numg1 = 9;
    public static int numg6 = 4;
    public static int numg7 = 8;
    public static int numg8 = 44;
    public static int numh1 = 10;
    public static int numh4 = 0;
    public static int numh6 = 5;
    public static int numh7 = 9;
    public static int numh8 = 45;
    public static int numi0 = 1;
    public static int numi1 = 11;
    public static int numi3 = 0;
    public static int numi4 = 1;
    public static int numi6 = 6;
    public static int numi7 = 10;
    public static int numi8 = 46;
    public static int numj0 = 2;
    public static int numj1 = 12;
    public static int numj3 = 1;
    public static int numj4 = 2;
    public static int numj6 = 7;
    public static int numj7 = 12;
    public static int numj8 = 47;
    public static int numk0 = 3;
    public static int numk1 = 13;
    public static int numk3 = 2;
    public static int numk4 = 3;
    public static int numk6 = 8;
    public static int numk7 = 14;
    public static int numk8 = 48;
    public static int numl = 0;
    public static int numl0 = 4;
    public static int numl1 = 14;
    public static int numl3 = 3;
    public static int numl4 = 4;
    public static int numl6 = 9;
    public static int numl8 = 49;
    public static int numm = 1;
    public static int numm0 = 5;
    public static int numm1 = 15;
    public static int numm3 = 4;
    public static int numm4 = 5;
    public static int numm7 = 0;
    public static int numm8 = 50;
    public static int numn = 2;
    public static int numn0 = 6;
    public static int numn1 = 16;
    /**
     * numn2 and numo2 are 0 and 1. numq2 then restarts at 0, and numr2 through numz2 count 1 to 9
     * in step with their letters.
     */
    public static int numn2 = 0;
    public static int numn4 = 6;
    public static int numn8 = 51;
    public static int numo = 3;
    public static int numo0 = 7;
    public static int numo1 = 17;
    public static int numo2 = 1;
    public static int numo4 = 7;
    public static int numo7 = 0;
    public static int numo8 = 52;
    public static int nump = 4;
    public static int nump0 = 8;
    public static int nump1 = 18;
    public static int nump3 = 0;
    public static int nump4 = 8;
    public static int nump7 = 1;
    public static int nump8 = 53;
    public static int numq = 5;
    public static int numq0 = 9;
    public static int numq1 = 19;
    public static int numq2 = 0;
    public static int numq3 = 1;
    public static int numq4 = 9;
    public static int numq7 = 2;
    public static int numq8 = 54;
    public static int numr = 6;
    public static int numr1 = 20;
    public static int numr2 = 1;
    public static int numr3 = 2;
    public static int numr7 = 3;
    public static int numr8 = 55;
    public static int nums = 7;
    public static int nums1 = 21;
    public static int nums2 = 2;
    public static int nums3 = 3;
    public static int nums7 = 4;
    public static int nums8 = 56;
    public static int numt = 8;
    public static int numt1 = 22;
    public static int numt2 = 3;
    public static int numt3 = 4;
    public static int numt4 = 0;
    public static int numt6 = 0;
    public static int numt7 = 5;
    public static int numt8 = 57;
    public static int numu0 = 0;
    public static int numu1 = 23;
    public static int numu2 = 4;
    public static int numu3 = 5;
    public static int numu4 = 1;
    public static int numu7 = 6;
    public static int numu8 = 58;
    public static int numv0 = 1;
    public static int numv1 = 24;
    public static int numv2 = 5;
    public static int numv3 = 6;
    public static int numv4 = 2;
    public static int numv7 = 7;
    public static int numv8 = 59;
    public static int numw = 0;
    public static int numw0 = 2;
    public static int numw1 = 25;
    public static int numw2 = 6;
    public static int numw4 = 3;
    public static int numw6 = 0;
    public static int numw7 = 8;
    public static int numw8 = 60;
    public static int numx = 1;
    public static int numx0 = 3;
    public static int numx1 = 26;
    public static int numx2 = 7;
    public static int numx3 = 0;
    public static int numx4 = 4;
    public static int numx5 = 0;
    public static int numx6 = 1;
    public static int numx7 = 9;
    public static int numx8 = 61;
    public static int numy = 2;
    public static int numy0 = 4;
    public static int numy1 = 27;
    public static int numy2 = 8;
    public static int numy3 = 1;
    public static int numy4 = 6;
    public static int numy6 = 2;
    public static int numy7 = 10;
    public static int numy8 = 64;
    public static int numz0 = 5;
    public static int numz1 = 28;
    public static int numz2 = 9;
    public static int numz3 = 2;
    public static int numz4 = 7;
    public static int numz6 = 3;
    public static int numz7 = 11;
    public static int numz8 = 65;

    /**
     * Holds 29 values in ascending order, so the valid indexes are 0 to 28 and arra[28] is
     * 2130970246. The array object is shared: writing arra[i] from anywhere changes what every
     * other reader of ResourceIds.arra sees, and nothing restores the initial contents.
     */
    public static int[] arra = new int[]{2130968750, 2130968757, 2130968758, 2130969023, 2130969024, 2130969025, 2130969026,
            2130969027, 2130969028, 2130969086, 2130969118, 2130969119, 2130969153, 2130969298, 2130969306, 2130969316,
            2130969317, 2130969321, 2130969451, 2130969480, 2130969620, 2130969781, 2130969871, 2130969892, 2130969893,
            2130970078, 2130970082, 2130970232, 2130970246};
    /**
     * arrb and arrc hold one value each, so only index 0 is valid. arrc's value, 16843071, also
     * occurs in arrT0, arrc2, arrd2, arrn7 and arrN8.
     */
    public static int[] arrb = new int[]{16842931};
    public static int[] arrc = new int[]{16843071};
    /**
     * This is a zero-length array: a loop over it runs no times, and arrd[0] throws
     * ArrayIndexOutOfBoundsException. It is still a non-null object, so only a length check, not a
     * null check, tells it apart from a filled array. arrz below is empty in the same way.
     */
    public static int[] arrd = new int[]{};
    /**
     * Begins with the same two values as arra, 2130968750 and 2130968757, and also holds arra's
     * 2130969298, 2130970082 and 2130970246. Its third value, 2130968936, does not occur in arra,
     * so arre is not a prefix or a plain subset of it.
     */
    public static int[] arre = new int[]{2130968750, 2130968757, 2130968936, 2130969298, 2130970082, 2130970246};
    public static int[] arrf = new int[]{2130969187, 2130969458};
    public static int[] arrg = new int[]{16842994, 2130968841, 2130968844, 2130969608, 2130969609, 2130969776, 2130970001,
            2130970021};
    /**
     * Has contents identical to arro6 but is a separate array object. arrh == arro6 is false while
     * Arrays.equals(arrh, arro6) is true, and writing into one leaves the other unchanged.
     */
    public static int[] arrh = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * The value 16843161 sits at index 1 here, at index 0 in arrj, and alone in arrp6. The
     * position of a value therefore depends on which array it is read from.
     */
    public static int[] arri = new int[]{16842960, 16843161};
    public static int[] arrj = new int[]{16843161, 16843849, 16843850, 16843851};
    public static int[] arrk = new int[]{16842964, 16843919, 16844096, 2130969153, 2130969188, 2130969597, 2130969598, 2130969599,
            2130970067};
    public static int[] arru = new int[]{2130970058, 2130970059, 2130970063, 2130970064};
    public static int[] arrv = new int[]{2130969593, 2130969594, 2130969595};
    public static int[] arrz = new int[]{};
    public static int[] arrA = new int[]{16843033, 2130970045, 2130970229, 2130970230};
    public static int[] arrB = new int[]{16843074, 2130970222, 2130970223, 2130970224};
    public static int[] arrC = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static int[] arrD = new int[]{16842804, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130969131,
            2130969132, 2130969133, 2130969134, 2130969136, 2130969137, 2130969138, 2130969139, 2130969157, 2130969223,
            2130969260, 2130969270, 2130969510, 2130969601, 2130970136, 2130970192};
    /**
     * Holds 127 values in ascending order: two small values first, then a long climbing sequence
     * from 2130968662. 2130968675 is absent between 2130968674 and 2130968676, although it appears
     * in arrf5. Any lookup that relies on sorted order, such as Arrays.binarySearch, would miss
     * entries if a value were inserted out of order.
     */
    public static int[] arrE = new int[]{16842839, 16842926, 2130968662, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667,
            2130968668, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968676, 2130968677,
            2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686,
            2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968701,
            2130968708, 2130968709, 2130968710, 2130968711, 2130968739, 2130968813, 2130968833, 2130968834, 2130968835,
            2130968836, 2130968837, 2130968846, 2130968847, 2130968882, 2130968893, 2130968949, 2130968950, 2130968951,
            2130968953, 2130968954, 2130968955, 2130968956, 2130968981, 2130968983, 2130969005, 2130969038, 2130969109,
            2130969114, 2130969115, 2130969121, 2130969126, 2130969144, 2130969145, 2130969149, 2130969150, 2130969152,
            2130969316, 2130969443, 2130969604, 2130969605, 2130969606, 2130969607, 2130969610, 2130969611, 2130969612,
            2130969613, 2130969614, 2130969615, 2130969616, 2130969617, 2130969618, 2130969816, 2130969817, 2130969818,
            2130969870, 2130969872, 2130969900, 2130969902, 2130969903, 2130969904, 2130969944, 2130969949, 2130969951,
            2130969952, 2130970032, 2130970033, 2130970098, 2130970160, 2130970162, 2130970163, 2130970164, 2130970166,
            2130970167, 2130970168, 2130970169, 2130970180, 2130970181, 2130970249, 2130970250, 2130970252, 2130970253,
            2130970308, 2130970325, 2130970326, 2130970327, 2130970328, 2130970329, 2130970330, 2130970331, 2130970332,
            2130970333, 2130970334};
    /**
     * Holds 27 values in ascending order. Consecutive stretches such as 2130968784 through
     * 2130968790 alternate with isolated values, so no formula gives an element from its index.
     */
    public static int[] arrF = new int[]{2130968737, 2130968751, 2130968766, 2130968767, 2130968772, 2130968773, 2130968774,
            2130968777, 2130968778, 2130968780, 2130968782, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788,
            2130968789, 2130968790, 2130969318, 2130969319, 2130969509, 2130969705, 2130969709, 2130969791, 2130969794,
            2130970306, 2130970307};
    public static int[] arrh0 = new int[]{16843065, 2130969303, 2130969452, 2130969457, 2130969720, 2130969991, 2130969994,
            2130970262, 2130970265, 2130970272};
    public static int[] arrr0 = new int[]{2130968705, 2130968759, 2130969153, 2130969206, 2130969207, 2130969208, 2130969209,
            2130969210, 2130969211, 2130969212, 2130969307, 2130969714, 2130969780, 2130969808, 2130969810, 2130969811,
            2130969914};
    public static int[] arrs0 = new int[]{16843072, 2130969013, 2130969474, 2130969956, 2130969964};
    public static int[] arrt0 = new int[]{16843039, 16843040, 16843840, 2130968759, 2130968799, 2130968800, 2130968801, 2130968802,
            2130968803, 2130968805, 2130968806, 2130968807, 2130968808, 2130969280, 2130969652, 2130969653, 2130969654,
            2130969808, 2130969810, 2130969811, 2130969815, 2130969956, 2130969964, 2130969989};
    public static int[] arrR0 = new int[]{2130968716};
    public static int[] arrS0 = new int[]{2130969899, 2130969987};
    /**
     * Contains 2130969029, 2130969030, 2130969032, 2130969033 and 2130969035, but not 2130969031
     * or 2130969034, whereas arrS5 lists the full run. As a result, 2130969032 is at index 10 here
     * but at index 3 in arrS5.
     */
    public static int[] arrT0 = new int[]{16843071, 16843072, 2130968857, 2130968858, 2130968859, 2130968861, 2130968862,
            2130968863, 2130969029, 2130969030, 2130969032, 2130969033, 2130969035};
    /**
     * Holds eleven consecutive values from 2130968865 to 2130968875, so arrU0[i] equals 2130968865
     * + i for i from 0 to 10. arrI2 (8 values), arrn3 (6) and arrh5 (6) are likewise unbroken
     * runs, where the first element plus the index gives the element.
     */
    public static int[] arrU0 = new int[]{2130968865, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871,
            2130968872, 2130968873, 2130968874, 2130968875};
    public static int[] arrW0 = new int[]{16843016, 2130968879, 2130968880, 2130968881};
    public static int[] arrX0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968885,
            2130968886, 2130968890, 2130968891, 2130968894, 2130968895, 2130968896, 2130968898, 2130968899, 2130968900,
            2130968901, 2130968902, 2130968903, 2130968904, 2130968909, 2130968910, 2130968911, 2130968913, 2130968929,
            2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130969172, 2130969304, 2130969322,
            2130969327, 2130969923, 2130969956, 2130969964, 2130969997, 2130970182, 2130970197};
    public static int[] arrM1 = new int[]{2130968884, 2130968905, 2130968906, 2130968907, 2130969953, 2130970022, 2130970024};
    public static int[] arrN1 = new int[]{2130969453, 2130969455, 2130969456};
    public static int[] arrR1 = new int[]{2130968925, 2130968928};
    public static int[] arrU1 = new int[]{2130968926, 2130969683, 2130969954};
    public static int[] arrY1 = new int[]{2130968940, 2130968941, 2130968942, 2130969036, 2130969190, 2130969191, 2130969192,
            2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969205, 2130969272, 2130969708, 2130969933,
            2130969935, 2130970068, 2130970232, 2130970234, 2130970235, 2130970242, 2130970245, 2130970248};
    public static int[] arrZ1 = new int[]{2130969524, 2130969525};
    public static int[] arra2 = new int[]{16843173, 16843551, 16844359, 2130968717, 2130969505};
    public static int[] arrb2 = new int[]{16843015, 2130968838, 2130968848, 2130968849};
    /**
     * arrc2, arrd2, arrf2 and arrZ2 share a long ascending stretch starting at 2130969529, but the
     * copies differ. arrf2 lacks 2130969547 and 2130969570, arrZ2 lacks 2130969563, and only arrd2
     * holds 2130969589. None of the four holds 2130969575. A change made in one array does not
     * reach the others, so an edit to the shared stretch has to be repeated in each array that
     * holds it.
     */
    public static int[] arrc2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968723, 2130968726,
            2130968794, 2130968795, 2130968796, 2130968877, 2130969018, 2130969019, 2130969130, 2130969240, 2130969241,
            2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250,
            2130969251, 2130969252, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969294, 2130969529,
            2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538,
            2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547,
            2130969548, 2130969549, 2130969550, 2130969551, 2130969552, 2130969553, 2130969554, 2130969555, 2130969556,
            2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564, 2130969565,
            2130969566, 2130969567, 2130969568, 2130969569, 2130969570, 2130969571, 2130969572, 2130969573, 2130969574,
            2130969576, 2130969577, 2130969578, 2130969579, 2130969580, 2130969581, 2130969582, 2130969583, 2130969584,
            2130969588, 2130969596, 2130969770, 2130969771, 2130969824, 2130969836, 2130969863, 2130969894, 2130969895,
            2130969896, 2130970275, 2130970277, 2130970279, 2130970313};
    /**
     * Unlike arrc2, this array includes the five values 16842965 to 16842969 near its start. It
     * ends at 2130969596 instead of running on into the 2130969770 range and up to 2130970313 as
     * arrc2 does.
     */
    public static int[] arrd2 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968794, 2130968795, 2130968796, 2130968877,
            2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130969015, 2130969018, 2130969019, 2130969240,
            2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249,
            2130969250, 2130969251, 2130969252, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969294,
            2130969518, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536,
            2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545,
            2130969546, 2130969547, 2130969548, 2130969549, 2130969550, 2130969551, 2130969552, 2130969553, 2130969554,
            2130969555, 2130969556, 2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563,
            2130969564, 2130969565, 2130969566, 2130969567, 2130969568, 2130969569, 2130969570, 2130969571, 2130969572,
            2130969573, 2130969574, 2130969576, 2130969577, 2130969578, 2130969579, 2130969580, 2130969581, 2130969582,
            2130969583, 2130969584, 2130969588, 2130969589, 2130969596};
    public static int[] arre2 = new int[]{2130969021, 2130969841};
    /**
     * Compared with arrc2, this array adds 16843189, 16843190, 2130969014, 2130969107 and
     * 2130970056. It leaves out 2130969547, 2130969570, 2130969894, 2130969895, 2130970275 and
     * 2130970313. Element positions past the first differences therefore do not line up with
     * arrc2.
     */
    public static int[] arrf2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968723, 2130968726, 2130968794, 2130968795, 2130968796, 2130968877, 2130969014, 2130969018, 2130969019,
            2130969107, 2130969130, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246,
            2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969254, 2130969255, 2130969256,
            2130969257, 2130969258, 2130969294, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534,
            2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543,
            2130969544, 2130969545, 2130969546, 2130969548, 2130969549, 2130969550, 2130969551, 2130969552, 2130969553,
            2130969554, 2130969555, 2130969556, 2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562,
            2130969563, 2130969564, 2130969565, 2130969566, 2130969567, 2130969568, 2130969569, 2130969571, 2130969572,
            2130969573, 2130969574, 2130969576, 2130969577, 2130969578, 2130969579, 2130969580, 2130969581, 2130969582,
            2130969583, 2130969584, 2130969588, 2130969596, 2130969770, 2130969771, 2130969824, 2130969836, 2130969863,
            2130969896, 2130970056, 2130970277, 2130970279};
    public static int[] arrg2 = new int[]{2130969504, 2130970066};
    /**
     * Holds 2130969575, which none of arrc2, arrd2, arrf2 or arrZ2 contains. It also holds
     * 2130969586 and 2130969587, which those four arrays skip between 2130969584 and 2130969588.
     */
    public static int[] arrh2 = new int[]{16842931, 2130969521, 2130969522, 2130969523, 2130969575, 2130969586, 2130969587};
    public static int[] arri2 = new int[]{2130968736, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085,
            2130969087, 2130969088, 2130969089, 2130969716};
    public static int[] arrj2 = new int[]{2130968733, 2130968734, 2130968791, 2130968948, 2130969135, 2130969279, 2130970031,
            2130970203};
    /**
     * Its one value, 2130969153, also occurs in arra, arrk, arrr0, arrl2, arrp2, arrw3, arro5,
     * arrq5, arrF5 and arrb6, at varying positions: for example, index 12 in arra and index 3 in
     * arrk.
     */
    public static int[] arrk2 = new int[]{2130969153};
    public static int[] arrl2 = new int[]{2130968939, 2130969153, 2130969198, 2130969199, 2130969304, 2130969997, 2130970011};
    public static int[] arrm2 = new int[]{2130968797, 2130968798};
    public static int[] arrp2 = new int[]{16842766, 2130968759, 2130968760, 2130968812, 2130969153, 2130969172, 2130969213,
            2130969214, 2130969304, 2130969320, 2130969707, 2130969889, 2130969923, 2130969956, 2130969964, 2130969997,
            2130970297};
    /**
     * Holds only 2130968797, the first of arrm2's two values. A caller reading index 1 here gets
     * ArrayIndexOutOfBoundsException, where arrm2 would return 2130968798.
     */
    public static int[] arrF2 = new int[]{2130968797};
    public static int[] arrH2 = new int[]{2130969491, 2130969602};
    public static int[] arrI2 = new int[]{2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267,
            2130969268};
    public static int[] arrJ2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969259, 2130969269, 2130969270,
            2130969271, 2130970284};
    public static int[] arrK2 = new int[]{16843017, 16843264, 2130969274};
    /**
     * arrP2 is arrO2 with its middle value, 16842960, removed. 16842961 therefore sits at index 2
     * in arrO2 but at index 1 in arrP2, so the same position number reads different values in the
     * two.
     */
    public static int[] arrO2 = new int[]{16842755, 16842960, 16842961};
    public static int[] arrP2 = new int[]{16842755, 16842961};
    public static int[] arrQ2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static int[] arrR2 = new int[]{16843173, 16844052};
    public static int[] arrS2 = new int[]{2130968719, 2130968809, 2130968831, 2130969037, 2130969075, 2130969444, 2130969445,
            2130969446, 2130969447, 2130969806, 2130969925, 2130969926, 2130969930, 2130970316};
    public static int[] arrT2 = new int[]{2130969652, 2130969653, 2130969654, 2130969808, 2130969810, 2130969811, 2130969813,
            2130969815};
    /**
     * Holds 19 values. arrV2 and arrX2 below drop this array's 16843552, 16843553 and 2130970275
     * but add their own tail values, so they begin alike yet diverge in both length and position.
     */
    public static int[] arrU2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130969079, 2130969276, 2130969770, 2130969772, 2130970275, 2130970277,
            2130970279};
    public static int[] arrV2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130969079, 2130969276, 2130969770, 2130969772, 2130970277, 2130970279, 2130970319, 2130970320,
            2130970321, 2130970322, 2130970323};
    public static int[] arrW2 = new int[]{2130969079, 2130969130, 2130969276, 2130969502, 2130969772, 2130969824, 2130969827,
            2130969828, 2130969829, 2130969830, 2130970025, 2130970277};
    /**
     * Matches arrV2 in its first 19 entries and in its length of 21, and differs only at the tail.
     * arrX2 ends with 2130970318 to 2130970322, while arrV2 ends with 2130970319 to 2130970323, so
     * arrX2[20] is 2130970322 and arrV2[20] is 2130970323.
     */
    public static int[] arrX2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130969079, 2130969276, 2130969770, 2130969772, 2130970277, 2130970279, 2130970318, 2130970319,
            2130970320, 2130970321, 2130970322};
    public static int[] arrY2 = new int[]{2130969276, 2130969772, 2130969773, 2130969774, 2130969795, 2130969797, 2130969798,
            2130970281, 2130970282, 2130970283, 2130970310, 2130970311, 2130970312};
    public static int[] arrZ2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968794, 2130968795, 2130968796, 2130968877, 2130969018, 2130969019, 2130969294, 2130969529, 2130969530,
            2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539,
            2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969545, 2130969546, 2130969547, 2130969548,
            2130969549, 2130969550, 2130969551, 2130969552, 2130969553, 2130969554, 2130969555, 2130969556, 2130969557,
            2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969564, 2130969565, 2130969566, 2130969567,
            2130969568, 2130969569, 2130969570, 2130969571, 2130969572, 2130969573, 2130969574, 2130969576, 2130969577,
            2130969578, 2130969579, 2130969580, 2130969581, 2130969582, 2130969583, 2130969584, 2130969588, 2130969596,
            2130969706, 2130969711, 2130969719, 2130969723};
    public static int[] arra3 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969119, 2130969124, 2130969712,
            2130969995};
    public static int[] arrb3 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static int[] arrc3 = new int[]{2130969450, 2130969454, 2130970271};
    public static int[] arrg3 = new int[]{16843436, 16843437};
    public static int[] arrh3 = new int[]{2130968752, 2130968753, 2130968754, 2130968755, 2130968759};
    public static int[] arrn3 = new int[]{2130969655, 2130969656, 2130969657, 2130969658, 2130969659, 2130969660};
    public static int[] arro3 = new int[]{16843296, 16843916, 2130969143, 2130970017, 2130970018, 2130970019, 2130970020};
    public static int[] arrw3 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968759, 2130968760,
            2130969047, 2130969153, 2130969321, 2130969323, 2130969324, 2130969325, 2130969328, 2130969330, 2130969923,
            2130969956, 2130969964, 2130970070, 2130970071, 2130970247};
    public static int[] arrR3 = new int[]{16842766, 2130968883, 2130969953, 2130970024};
    public static int[] arrW3 = new int[]{16843277, 2130968759, 2130969092, 2130969093, 2130969094, 2130969095, 2130969787,
            2130969901, 2130970339, 2130970340, 2130970341};
    public static int[] arrg4 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969472, 2130969484, 2130969485, 2130969492,
            2130969493, 2130969498};
    public static int[] arrr4 = new int[]{16843237, 2130968860, 2130968885, 2130968887, 2130968888, 2130968889, 2130968890,
            2130969923, 2130969956, 2130969964, 2130970060, 2130970070, 2130970071};
    public static int[] arrs4 = new int[]{16843015, 2130968838, 2130968840, 2130968842, 2130968843, 2130968848, 2130968876,
            2130968892, 2130969176, 2130969183, 2130970300};
    public static int[] arrD4 = new int[]{2130970061, 2130970062};
    public static int[] arrE4 = new int[]{2130969120, 2130969122, 2130969123, 2130969125, 2130969511};
    public static int[] arrF4 = new int[]{2130968848, 2130970300};
    /**
     * The pair 2130969956, 2130969964 recurs side by side, in this order, inside many larger
     * arrays, including arrs0, arrt0, arrX0, arrp2, arrw3, arrr4, arrp5, arrq5, arrS5, arrT5,
     * arrb6 and arrn7.
     */
    public static int[] arrI4 = new int[]{2130969956, 2130969964};
    public static int[] arrL4 = new int[]{2130970207, 2130970208, 2130970209, 2130970210, 2130970266, 2130970267, 2130970268};
    /**
     * arrM4 and arrQ4 differ only in their first value, 16843958 versus 16842804. The shared tail,
     * 16844159 and 2130969601, sits at indexes 1 and 2 in both.
     */
    public static int[] arrM4 = new int[]{16843958, 16844159, 2130969601};
    public static int[] arrQ4 = new int[]{16842804, 16844159, 2130969601};
    public static int[] arrU4 = new int[]{2130968759, 2130968927, 2130969503};
    public static int[] arrY4 = new int[]{2130969621, 2130969623, 2130969780, 2130970079, 2130970233};
    public static int[] arre5 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static int[] arrf5 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968675, 2130968695, 2130968697, 2130968718, 2130969022,
            2130969328, 2130969330, 2130969793, 2130969992, 2130970255};
    public static int[] arrg5 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969888,
            2130970072};
    public static int[] arrh5 = new int[]{2130969724, 2130969725, 2130969726, 2130969727, 2130969728, 2130969729};
    public static int[] arri5 = new int[]{2130968723, 2130968726, 2130969130, 2130969769, 2130969771, 2130969824, 2130969894,
            2130969895, 2130969896, 2130970277};
    public static int[] arrj5 = new int[]{2130969796, 2130969799};
    public static int[] arrk5 = new int[]{2130968730, 2130969076, 2130969518, 2130969730, 2130969770, 2130969998};
    public static int[] arrl5 = new int[]{2130969096, 2130969519};
    public static int[] arrm5 = new int[]{2130970133, 2130970134, 2130970135};
    public static int[] arrn5 = new int[]{16843093, 16843097, 16843173, 2130969651, 2130969956};
    public static int[] arro5 = new int[]{2130968698, 2130968759, 2130969153, 2130969470, 2130969471, 2130969476, 2130969477,
            2130969481, 2130969482, 2130969483, 2130969495, 2130969496, 2130969497, 2130969498, 2130969508, 2130969713};
    public static int[] arrp5 = new int[]{2130969297, 2130969479, 2130969715, 2130969808, 2130969813, 2130969815, 2130969956,
            2130969964};
    public static int[] arrq5 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968815, 2130969122, 2130969123, 2130969141,
            2130969153, 2130969297, 2130969471, 2130969473, 2130969475, 2130969476, 2130969477, 2130969478, 2130969483,
            2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489, 2130969490, 2130969494, 2130969496,
            2130969498, 2130969499, 2130969713, 2130969956, 2130969964, 2130970073, 2130970074, 2130970075, 2130970076,
            2130970256};
    public static int[] arrr5 = new int[]{2130968924, 2130970131};
    public static int[] arrs5 = new int[]{2130968738, 2130969127, 2130969128, 2130969129, 2130969600, 2130969702, 2130969710,
            2130969775, 2130969785, 2130969801, 2130969924, 2130970040, 2130970041, 2130970042, 2130970043, 2130970044,
            2130970257, 2130970258, 2130970259};
    public static int[] arrt5 = new int[]{16843126, 16843465, 2130969805};
    public static int[] arru5 = new int[]{2130970057};
    public static int[] arrv5 = new int[]{16842972, 16843551, 2130969563, 2130969770, 2130970313};
    public static int[] arrw5 = new int[]{2130969683};
    public static int[] arry5 = new int[]{2130969721, 2130970305};
    public static int[] arrz5 = new int[]{2130969807, 2130969814};
    public static int[] arrA5 = new int[]{16842948, 16842987, 16842993, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219,
            2130969520, 2130969921, 2130970030, 2130970046};
    public static int[] arrC5 = new int[]{2130969460};
    public static int[] arrD5 = new int[]{2130968804};
    public static int[] arrF5 = new int[]{16842804, 16843087, 16843088, 2130968759, 2130969097, 2130969100, 2130969153, 2130969273,
            2130969305, 2130969780, 2130970070, 2130970071, 2130970231};
    public static int[] arrG5 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968724,
            2130968725, 2130968740, 2130968749, 2130968759, 2130968929, 2130969012, 2130969099, 2130969281, 2130969297,
            2130969305, 2130969331, 2130969517, 2130969897, 2130969898, 2130969941, 2130969942, 2130969943, 2130970077,
            2130970088, 2130970299, 2130970314};
    /**
     * Holds ten values in two consecutive runs, 2130969042..2130969046 and 2130969048..2130969052.
     * 2130969047 is absent here but appears in arrw3. So arrH5[i] equals 2130969042 + i only for i
     * up to 4, and equals 2130969043 + i for i from 5 to 9.
     */
    public static int[] arrH5 = new int[]{2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969048, 2130969049,
            2130969050, 2130969051, 2130969052};
    /**
     * Its first seven entries are the unbroken run 2130969029..2130969035. The remaining four come
     * as two adjacent pairs, 2130969956/2130969964 and 2130970070/2130970071, and both pairs also
     * appear in arrw3.
     */
    public static int[] arrS5 = new int[]{2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035,
            2130969956, 2130969964, 2130970070, 2130970071};
    /**
     * Opens with the same five values as arrt0 (16843039, 16843040, 16843840, 2130968759,
     * 2130968799) and, like arrt0, contains 2130969956 and 2130969964. Its only value absent from
     * arrt0 is 2130969041.
     */
    public static int[] arrT5 = new int[]{16843039, 16843040, 16843840, 2130968759, 2130968799, 2130969041, 2130969956, 2130969964};
    /**
     * Holds 30 values in ascending order. It shares 2130970262 with arrh0 and 2130970271 with
     * arrc3, and outside those overlaps its values run in short consecutive groups such as
     * 2130970217 to 2130970221.
     */
    public static int[] arrZ5 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969295, 2130969296, 2130969506,
            2130969507, 2130969722, 2130970204, 2130970205, 2130970206, 2130970211, 2130970212, 2130970213, 2130970217,
            2130970218, 2130970219, 2130970220, 2130970221, 2130970225, 2130970226, 2130970227, 2130970262, 2130970263,
            2130970264, 2130970269, 2130970270, 2130970271};
    public static int[] arra6 = new int[]{2130970027, 2130970028, 2130970029};
    public static int[] arrb6 = new int[]{16843039, 2130968696, 2130968727, 2130968756, 2130968759, 2130968760, 2130969153,
            2130969703, 2130969956, 2130969964};
    public static int[] arrm6 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969871};
    public static int[] arrn6 = new int[]{16842960, 2130969020};
    public static int[] arro6 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] arrp6 = new int[]{16843161};
    public static int[] arrq6 = new int[]{2130969101};
    public static int[] arrr6 = new int[]{16843044, 16843045, 16843074, 2130970000, 2130970039, 2130970094, 2130970095, 2130970099,
            2130970214, 2130970215, 2130970216, 2130970261, 2130970273, 2130970274};
    /**
     * Its one value, 2130970300, is also the last entry of both arrs4 and arrF4.
     */
    public static int[] arrs6 = new int[]{2130970300};
    public static int[] arru6 = new int[]{16842754, 16842994, 16843087};
    /**
     * Holds 27 values from 2130970102 to 2130970130, counting up by one except that 2130970124 and
     * 2130970127 are absent. Indexes 0 to 21 therefore hold 2130970102 + i, indexes 22 and 23 hold
     * 2130970103 + i, and indexes 24 to 26 hold 2130970104 + i; for example, arrv6[26] is
     * 2130970130.
     */
    public static int[] arrv6 = new int[]{2130970102, 2130970103, 2130970104, 2130970105, 2130970106, 2130970107, 2130970108,
            2130970109, 2130970110, 2130970111, 2130970112, 2130970113, 2130970114, 2130970115, 2130970116, 2130970117,
            2130970118, 2130970119, 2130970120, 2130970121, 2130970122, 2130970123, 2130970125, 2130970126, 2130970128,
            2130970129, 2130970130};
    /**
     * Ends with the same four values as arrD (2130969260, 2130969270, 2130970136 and 2130970192),
     * while its leading small values differ entirely from arrD's single 16842804.
     */
    public static int[] arrX6 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969260, 2130969270, 2130970136, 2130970192};
    public static int[] arrl7 = new int[]{2130970187};
    public static int[] arrn7 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968820,
            2130968821, 2130968822, 2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829,
            2130968830, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969077, 2130969078,
            2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969177,
            2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969184, 2130969185, 2130969189, 2130969299,
            2130969300, 2130969301, 2130969302, 2130969311, 2130969312, 2130969313, 2130969314, 2130969819, 2130969820,
            2130969821, 2130969822, 2130969823, 2130969838, 2130969839, 2130969840, 2130969885, 2130969886, 2130969887,
            2130969956, 2130969964, 2130970049, 2130970050, 2130970051, 2130970052, 2130970053, 2130970054, 2130970055,
            2130970085, 2130970086, 2130970087};
    public static int[] arrI8 = new int[]{16842804, 2130969170, 2130969171};
    /**
     * Repeats arra's run 2130969023..2130969028, here at indexes 5 to 10, whereas arra holds it at
     * indexes 3 to 8. It also shares 2130969620, 2130969871, 2130970078 and 2130970232 with arra.
     */
    public static int[] arrM8 = new int[]{16842927, 16843072, 2130968839, 2130968937, 2130968938, 2130969023, 2130969024,
            2130969025, 2130969026, 2130969027, 2130969028, 2130969620, 2130969622, 2130969704, 2130969713, 2130969778,
            2130969779, 2130969871, 2130970078, 2130970080, 2130970081, 2130970232, 2130970236, 2130970237, 2130970238,
            2130970239, 2130970240, 2130970241, 2130970243, 2130970244};
    public static int[] arrN8 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968759,
            2130969996};
    public static int[] arrO8 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130970275};
    public static int[] arrP8 = new int[]{16842960, 2130968746, 2130969016, 2130969017, 2130969147, 2130969519, 2130969767,
            2130969824, 2130970047, 2130970276, 2130970278};
    public static int[] arrQ8 = new int[]{2130969020, 2130969910, 2130969911, 2130969912, 2130969913};
    public static int[] arrR8 = new int[]{16842752, 16842970, 2130969809, 2130969812, 2130970202};
    public static int[] arrS8 = new int[]{16842964, 2130968759, 2130968760};
    public static int[] arrT8 = new int[]{16842948};
    /**
     * Because static initializers run top to bottom, this array is the last one created. Code
     * running during this class's own initialization could still see it as null, but code outside
     * sees it filled once initialization has finished.
     */
    public static int[] arrU8 = new int[]{16842960, 16842994, 16842995};
}
