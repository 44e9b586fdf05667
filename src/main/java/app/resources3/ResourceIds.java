package app.resources3;

/**
 * Holds only public static int fields, with no methods and no instance state. The fields come in
 * two families of 26 groups each. Each "resU" group is a bare name plus the suffixes 0 to 9 and a
 * to h, which makes 19 fields. Each "resL" group also has an i suffix, which makes 20. That gives
 * 1014 fields in all. Renaming or dropping one suffix breaks the regularity for that group only.
 */
public final class ResourceIds {
  /**
   * None of these fields is final, so none is a compile-time constant. Callers read the value at
   * run time instead of copying it into their own class files, so a change made here reaches
   * compiled callers without rebuilding them. For the same reason no field here can be used as a
   * switch case label, and any code may assign a new value that every later reader then sees. The
   * fields are not volatile, so a write from one thread is only guaranteed visible to another
   * through some form of synchronization. All the values are set when the class is initialized, on
   * the first use of any field.
   */
  public static int resUA = 2132017216;

  /**
   * Inside each group, the values rise in the order the suffixes are listed. For this group that
   * runs from 2132017216 for the bare name, to 2132017280 for 0, and up to 2132019307 for h.
   * Nothing in the class enforces this ordering. It only holds because of the values as written.
   */
  public static int resUA0 = 2132017280;

  public static int resUA1 = 2132017377;

  public static int resUA2 = 2132017467;

  public static int resUA3 = 2132017553;

  public static int resUA4 = 2132017629;

  public static int resUA5 = 2132017775;

  public static int resUA6 = 2132017865;

  public static int resUA7 = 2132018385;

  public static int resUA8 = 2132018551;

  public static int resUA9 = 2132018708;

  public static int resUAa = 2132018774;

  public static int resUAb = 2132018848;

  public static int resUAc = 2132018955;

  public static int resUAd = 2132019019;

  public static int resUAe = 2132019082;

  public static int resUAf = 2132019158;

  public static int resUAg = 2132019243;

  public static int resUAh = 2132019307;

  public static int resUB = 2132017217;

  public static int resUB0 = 2132017281;

  public static int resUB1 = 2132017378;

  public static int resUB2 = 2132017468;

  public static int resUB3 = 2132017554;

  public static int resUB4 = 2132017630;

  public static int resUB5 = 2132017776;

  public static int resUB6 = 2132017866;

  public static int resUB7 = 2132018386;

  public static int resUB8 = 2132018552;

  public static int resUB9 = 2132018709;

  public static int resUBa = 2132018775;

  public static int resUBb = 2132018849;

  public static int resUBc = 2132018956;

  public static int resUBd = 2132019020;

  public static int resUBe = 2132019083;

  public static int resUBf = 2132019159;

  public static int resUBg = 2132019247;

  public static int resUBh = 2132019308;

  public static int resUC = 2132017218;

  public static int resUC0 = 2132017282;

  public static int resUC1 = 2132017379;

  public static int resUC2 = 2132017469;

  public static int resUC3 = 2132017558;

  public static int resUC4 = 2132017631;

  public static int resUC5 = 2132017777;

  public static int resUC6 = 2132017868;

  public static int resUC7 = 2132018388;

  public static int resUC8 = 2132018553;

  public static int resUC9 = 2132018712;

  public static int resUCa = 2132018776;

  public static int resUCb = 2132018850;

  public static int resUCc = 2132018957;

  public static int resUCd = 2132019021;

  public static int resUCe = 2132019084;

  public static int resUCf = 2132019161;

  public static int resUCg = 2132019248;

  public static int resUCh = 2132019309;

  /**
   * The values do not rise from one group to the next in listing order. resUD is 2132017190, which
   * is below resUA, resUB and resUC above it. The bare-name values of the two families also
   * interleave. resLd is 2132017183 and resLk is 2132017200, and both fall among the "resU" bare
   * names. Code must not expect the values to be sorted by name across groups.
   */
  public static int resUD = 2132017190;

  public static int resUD0 = 2132017283;

  public static int resUD1 = 2132017381;

  public static int resUD2 = 2132017470;

  public static int resUD3 = 2132017561;

  public static int resUD4 = 2132017632;

  public static int resUD5 = 2132017778;

  public static int resUD6 = 2132017870;

  public static int resUD7 = 2132018390;

  public static int resUD8 = 2132018554;

  public static int resUD9 = 2132018713;

  public static int resUDa = 2132018777;

  public static int resUDb = 2132018851;

  public static int resUDc = 2132018958;

  public static int resUDd = 2132019022;

  public static int resUDe = 2132019085;

  public static int resUDf = 2132019164;

  public static int resUDg = 2132019249;

  public static int resUDh = 2132019312;

  public static int resUE = 2132017191;

  public static int resUE0 = 2132017284;

  public static int resUE1 = 2132017382;

  public static int resUE2 = 2132017471;

  public static int resUE3 = 2132017563;

  public static int resUE4 = 2132017633;

  public static int resUE5 = 2132017780;

  public static int resUE6 = 2132017872;

  public static int resUE7 = 2132018392;

  public static int resUE8 = 2132018555;

  public static int resUE9 = 2132018714;

  public static int resUEa = 2132018778;

  public static int resUEb = 2132018853;

  public static int resUEc = 2132018959;

  public static int resUEd = 2132019023;

  public static int resUEe = 2132019086;

  public static int resUEf = 2132019165;

  public static int resUEg = 2132019250;

  public static int resUEh = 2132019313;

  public static int resUF = 2132017192;

  public static int resUF0 = 2132017285;

  public static int resUF1 = 2132017384;

  public static int resUF2 = 2132017472;

  public static int resUF3 = 2132017564;

  public static int resUF4 = 2132017634;

  public static int resUF5 = 2132017782;

  public static int resUF6 = 2132017873;

  public static int resUF7 = 2132018395;

  public static int resUF8 = 2132018556;

  public static int resUF9 = 2132018715;

  public static int resUFa = 2132018779;

  public static int resUFb = 2132018854;

  public static int resUFc = 2132018960;

  public static int resUFd = 2132019024;

  public static int resUFe = 2132019090;

  public static int resUFf = 2132019166;

  public static int resUFg = 2132019251;

  public static int resUFh = 2132019314;

  public static int resUG = 2132017219;

  public static int resUG0 = 2132017286;

  public static int resUG1 = 2132017388;

  public static int resUG2 = 2132017473;

  public static int resUG3 = 2132017565;

  public static int resUG4 = 2132017696;

  public static int resUG5 = 2132017783;

  public static int resUG6 = 2132017874;

  public static int resUG7 = 2132018396;

  public static int resUG8 = 2132018557;

  public static int resUG9 = 2132018716;

  public static int resUGa = 2132018781;

  public static int resUGb = 2132018855;

  public static int resUGc = 2132018961;

  public static int resUGd = 2132019025;

  public static int resUGe = 2132019091;

  public static int resUGf = 2132019167;

  public static int resUGg = 2132019252;

  public static int resUGh = 2132019315;

  public static int resUH = 2132017193;

  public static int resUH0 = 2132017289;

  public static int resUH1 = 2132017389;

  public static int resUH2 = 2132017474;

  public static int resUH3 = 2132017566;

  public static int resUH4 = 2132017697;

  public static int resUH5 = 2132017784;

  public static int resUH6 = 2132017876;

  public static int resUH7 = 2132018397;

  public static int resUH8 = 2132018558;

  public static int resUH9 = 2132018717;

  public static int resUHa = 2132018783;

  public static int resUHb = 2132018856;

  public static int resUHc = 2132018962;

  public static int resUHd = 2132019026;

  public static int resUHe = 2132019092;

  public static int resUHf = 2132019168;

  public static int resUHg = 2132019253;

  public static int resUHh = 2132019316;

  public static int resUI = 2132017194;

  public static int resUI0 = 2132017290;

  public static int resUI1 = 2132017390;

  public static int resUI2 = 2132017475;

  public static int resUI3 = 2132017570;

  public static int resUI4 = 2132017698;

  public static int resUI5 = 2132017788;

  public static int resUI6 = 2132017877;

  public static int resUI7 = 2132018398;

  public static int resUI8 = 2132018559;

  public static int resUI9 = 2132018718;

  public static int resUIa = 2132018784;

  public static int resUIb = 2132018857;

  public static int resUIc = 2132018964;

  public static int resUId = 2132019027;

  public static int resUIe = 2132019093;

  public static int resUIf = 2132019169;

  public static int resUIg = 2132019254;

  public static int resUIh = 2132019317;

  public static int resUJ = 2132017220;

  public static int resUJ0 = 2132017291;

  public static int resUJ1 = 2132017391;

  public static int resUJ2 = 2132017476;

  public static int resUJ3 = 2132017571;

  public static int resUJ4 = 2132017700;

  public static int resUJ5 = 2132017789;

  public static int resUJ6 = 2132017878;

  public static int resUJ7 = 2132018399;

  public static int resUJ8 = 2132018560;

  public static int resUJ9 = 2132018719;

  public static int resUJa = 2132018785;

  public static int resUJb = 2132018858;

  public static int resUJc = 2132018965;

  public static int resUJd = 2132019028;

  public static int resUJe = 2132019094;

  public static int resUJf = 2132019170;

  public static int resUJg = 2132019255;

  public static int resUJh = 2132019318;

  public static int resUK = 2132017195;

  public static int resUK0 = 2132017292;

  public static int resUK1 = 2132017392;

  public static int resUK2 = 2132017478;

  public static int resUK3 = 2132017572;

  public static int resUK4 = 2132017701;

  public static int resUK5 = 2132017790;

  public static int resUK6 = 2132017879;

  public static int resUK7 = 2132018400;

  public static int resUK8 = 2132018561;

  public static int resUK9 = 2132018720;

  public static int resUKa = 2132018786;

  public static int resUKb = 2132018859;

  public static int resUKc = 2132018966;

  public static int resUKd = 2132019029;

  public static int resUKe = 2132019095;

  public static int resUKf = 2132019171;

  public static int resUKg = 2132019256;

  public static int resUKh = 2132019319;

  public static int resUL = 2132017196;

  public static int resUL0 = 2132017293;

  public static int resUL1 = 2132017398;

  public static int resUL2 = 2132017480;

  public static int resUL3 = 2132017573;

  public static int resUL4 = 2132017702;

  public static int resUL5 = 2132017793;

  public static int resUL6 = 2132017881;

  public static int resUL7 = 2132018401;

  public static int resUL8 = 2132018562;

  public static int resUL9 = 2132018721;

  public static int resULa = 2132018788;

  public static int resULb = 2132018860;

  public static int resULc = 2132018967;

  public static int resULd = 2132019030;

  public static int resULe = 2132019096;

  public static int resULf = 2132019172;

  public static int resULg = 2132019257;

  public static int resULh = 2132019320;

  public static int resUM = 2132017197;

  public static int resUM0 = 2132017294;

  public static int resUM1 = 2132017399;

  public static int resUM2 = 2132017481;

  public static int resUM3 = 2132017574;

  public static int resUM4 = 2132017703;

  public static int resUM5 = 2132017794;

  public static int resUM6 = 2132017882;

  public static int resUM7 = 2132018402;

  public static int resUM8 = 2132018563;

  public static int resUM9 = 2132018722;

  public static int resUMa = 2132018789;

  public static int resUMb = 2132018861;

  public static int resUMc = 2132018968;

  public static int resUMd = 2132019031;

  public static int resUMe = 2132019097;

  public static int resUMf = 2132019173;

  public static int resUMg = 2132019258;

  public static int resUMh = 2132019321;

  public static int resUN = 2132017198;

  public static int resUN0 = 2132017300;

  public static int resUN1 = 2132017400;

  public static int resUN2 = 2132017491;

  public static int resUN3 = 2132017575;

  public static int resUN4 = 2132017704;

  public static int resUN5 = 2132017800;

  public static int resUN6 = 2132017883;

  public static int resUN7 = 2132018403;

  public static int resUN8 = 2132018564;

  public static int resUN9 = 2132018723;

  public static int resUNa = 2132018790;

  public static int resUNb = 2132018862;

  public static int resUNc = 2132018969;

  public static int resUNd = 2132019032;

  public static int resUNe = 2132019099;

  public static int resUNf = 2132019174;

  public static int resUNg = 2132019259;

  public static int resUNh = 2132019325;

  public static int resUO = 2132017199;

  public static int resUO0 = 2132017306;

  public static int resUO1 = 2132017401;

  public static int resUO2 = 2132017493;

  public static int resUO3 = 2132017576;

  public static int resUO4 = 2132017705;

  public static int resUO5 = 2132017801;

  public static int resUO6 = 2132017884;

  public static int resUO7 = 2132018404;

  public static int resUO8 = 2132018565;

  public static int resUO9 = 2132018724;

  public static int resUOa = 2132018791;

  public static int resUOb = 2132018863;

  public static int resUOc = 2132018970;

  public static int resUOd = 2132019034;

  public static int resUOe = 2132019101;

  public static int resUOf = 2132019175;

  public static int resUOg = 2132019260;

  public static int resUOh = 2132019326;

  public static int resUP = 2132017221;

  public static int resUP0 = 2132017307;

  public static int resUP1 = 2132017403;

  public static int resUP2 = 2132017494;

  public static int resUP3 = 2132017577;

  public static int resUP4 = 2132017706;

  public static int resUP5 = 2132017802;

  /**
   * This value, 2132018338, is far above resUO6 at 2132017884. The gap is large, but the rise
   * within this group and across groups at suffix 6 still holds. The next field in the group,
   * resUP7, is higher again at 2132018405.
   */
  public static int resUP6 = 2132018338;

  public static int resUP7 = 2132018405;

  public static int resUP8 = 2132018566;

  public static int resUP9 = 2132018725;

  public static int resUPa = 2132018792;

  public static int resUPb = 2132018864;

  public static int resUPc = 2132018971;

  public static int resUPd = 2132019038;

  public static int resUPe = 2132019103;

  public static int resUPf = 2132019179;

  public static int resUPg = 2132019261;

  public static int resUPh = 2132019328;

  public static int resUQ = 2132017222;

  public static int resUQ0 = 2132017308;

  public static int resUQ1 = 2132017404;

  public static int resUQ2 = 2132017495;

  public static int resUQ3 = 2132017579;

  public static int resUQ4 = 2132017707;

  public static int resUQ5 = 2132017806;

  public static int resUQ6 = 2132018339;

  public static int resUQ7 = 2132018412;

  public static int resUQ8 = 2132018567;

  public static int resUQ9 = 2132018726;

  public static int resUQa = 2132018793;

  public static int resUQb = 2132018865;

  public static int resUQc = 2132018972;

  public static int resUQd = 2132019039;

  public static int resUQe = 2132019108;

  public static int resUQf = 2132019180;

  public static int resUQg = 2132019262;

  public static int resUQh = 2132019329;

  public static int resUR = 2132017224;

  public static int resUR0 = 2132017309;

  public static int resUR1 = 2132017405;

  public static int resUR2 = 2132017497;

  public static int resUR3 = 2132017580;

  public static int resUR4 = 2132017708;

  public static int resUR5 = 2132017813;

  public static int resUR6 = 2132018340;

  public static int resUR7 = 2132018414;

  public static int resUR8 = 2132018568;

  public static int resUR9 = 2132018727;

  public static int resURa = 2132018794;

  public static int resURb = 2132018866;

  public static int resURc = 2132018973;

  public static int resURd = 2132019040;

  public static int resURe = 2132019109;

  public static int resURf = 2132019184;

  public static int resURg = 2132019263;

  public static int resURh = 2132019331;

  public static int resUS = 2132017225;

  public static int resUS0 = 2132017310;

  public static int resUS1 = 2132017426;

  public static int resUS2 = 2132017498;

  public static int resUS3 = 2132017581;

  public static int resUS4 = 2132017709;

  public static int resUS5 = 2132017814;

  public static int resUS6 = 2132018341;

  public static int resUS7 = 2132018418;

  public static int resUS8 = 2132018569;

  public static int resUS9 = 2132018728;

  public static int resUSa = 2132018795;

  public static int resUSb = 2132018867;

  public static int resUSc = 2132018974;

  public static int resUSd = 2132019041;

  public static int resUSe = 2132019110;

  public static int resUSf = 2132019185;

  public static int resUSg = 2132019264;

  public static int resUSh = 2132019332;

  public static int resUT = 2132017227;

  public static int resUT0 = 2132017311;

  public static int resUT1 = 2132017427;

  public static int resUT2 = 2132017499;

  public static int resUT3 = 2132017582;

  public static int resUT4 = 2132017710;

  public static int resUT5 = 2132017822;

  public static int resUT6 = 2132018343;

  public static int resUT7 = 2132018419;

  public static int resUT8 = 2132018571;

  public static int resUT9 = 2132018729;

  public static int resUTa = 2132018796;

  public static int resUTb = 2132018868;

  public static int resUTc = 2132018976;

  public static int resUTd = 2132019044;

  public static int resUTe = 2132019111;

  public static int resUTf = 2132019186;

  public static int resUTg = 2132019265;

  public static int resUTh = 2132019333;

  public static int resUU = 2132017228;

  public static int resUU0 = 2132017315;

  public static int resUU1 = 2132017428;

  public static int resUU2 = 2132017506;

  public static int resUU3 = 2132017583;

  public static int resUU4 = 2132017711;

  public static int resUU5 = 2132017823;

  public static int resUU6 = 2132018345;

  public static int resUU7 = 2132018422;

  public static int resUU8 = 2132018572;

  public static int resUU9 = 2132018730;

  public static int resUUa = 2132018797;

  public static int resUUb = 2132018869;

  public static int resUUc = 2132018977;

  public static int resUUd = 2132019046;

  public static int resUUe = 2132019112;

  public static int resUUf = 2132019187;

  public static int resUUg = 2132019266;

  public static int resUUh = 2132019334;

  public static int resUV = 2132017229;

  public static int resUV0 = 2132017318;

  public static int resUV1 = 2132017429;

  public static int resUV2 = 2132017507;

  public static int resUV3 = 2132017584;

  public static int resUV4 = 2132017712;

  public static int resUV5 = 2132017824;

  public static int resUV6 = 2132018346;

  public static int resUV7 = 2132018427;

  public static int resUV8 = 2132018573;

  public static int resUV9 = 2132018731;

  public static int resUVa = 2132018798;

  public static int resUVb = 2132018870;

  public static int resUVc = 2132018978;

  public static int resUVd = 2132019047;

  public static int resUVe = 2132019113;

  public static int resUVf = 2132019188;

  public static int resUVg = 2132019267;

  public static int resUVh = 2132019335;

  public static int resUW = 2132017231;

  public static int resUW0 = 2132017319;

  public static int resUW1 = 2132017430;

  public static int resUW2 = 2132017508;

  public static int resUW3 = 2132017587;

  public static int resUW4 = 2132017713;

  public static int resUW5 = 2132017825;

  public static int resUW6 = 2132018347;

  public static int resUW7 = 2132018428;

  public static int resUW8 = 2132018575;

  public static int resUW9 = 2132018732;

  public static int resUWa = 2132018800;

  public static int resUWb = 2132018871;

  public static int resUWc = 2132018980;

  public static int resUWd = 2132019049;

  public static int resUWe = 2132019114;

  public static int resUWf = 2132019189;

  public static int resUWg = 2132019272;

  public static int resUWh = 2132019336;

  public static int resUX = 2132017232;

  public static int resUX0 = 2132017327;

  public static int resUX1 = 2132017431;

  public static int resUX2 = 2132017509;

  public static int resUX3 = 2132017589;

  public static int resUX4 = 2132017714;

  public static int resUX5 = 2132017826;

  public static int resUX6 = 2132018348;

  public static int resUX7 = 2132018429;

  public static int resUX8 = 2132018576;

  public static int resUX9 = 2132018733;

  public static int resUXa = 2132018801;

  public static int resUXb = 2132018872;

  public static int resUXc = 2132018981;

  public static int resUXd = 2132019050;

  public static int resUXe = 2132019116;

  public static int resUXf = 2132019190;

  public static int resUXg = 2132019273;

  public static int resUXh = 2132019337;

  public static int resUY = 2132017233;

  public static int resUY0 = 2132017330;

  public static int resUY1 = 2132017432;

  public static int resUY2 = 2132017511;

  public static int resUY3 = 2132017591;

  public static int resUY4 = 2132017716;

  public static int resUY5 = 2132017827;

  public static int resUY6 = 2132018349;

  public static int resUY7 = 2132018430;

  public static int resUY8 = 2132018600;

  public static int resUY9 = 2132018737;

  public static int resUYa = 2132018802;

  public static int resUYb = 2132018873;

  public static int resUYc = 2132018982;

  public static int resUYd = 2132019052;

  public static int resUYe = 2132019117;

  public static int resUYf = 2132019191;

  public static int resUYg = 2132019274;

  public static int resUYh = 2132019338;

  public static int resUZ = 2132017235;

  public static int resUZ0 = 2132017333;

  public static int resUZ1 = 2132017433;

  public static int resUZ2 = 2132017513;

  public static int resUZ3 = 2132017593;

  public static int resUZ4 = 2132017717;

  public static int resUZ5 = 2132017828;

  public static int resUZ6 = 2132018350;

  public static int resUZ7 = 2132018431;

  public static int resUZ8 = 2132018601;

  public static int resUZ9 = 2132018738;

  public static int resUZa = 2132018803;

  public static int resUZb = 2132018874;

  public static int resUZc = 2132018983;

  public static int resUZd = 2132019053;

  public static int resUZe = 2132019118;

  public static int resUZf = 2132019192;

  public static int resUZg = 2132019275;

  public static int resUZh = 2132019339;

  /**
   * This starts the first "resL" group. It holds the lowest value in the table, 2132017152. Like
   * every "resL" group, it runs one suffix further than any "resU" group, up to i.
   */
  public static int resLa = 2132017152;

  public static int resLa0 = 2132017236;

  public static int resLa1 = 2132017334;

  public static int resLa2 = 2132017434;

  public static int resLa3 = 2132017514;

  public static int resLa4 = 2132017594;

  public static int resLa5 = 2132017718;

  public static int resLa6 = 2132017829;

  public static int resLa7 = 2132018351;

  public static int resLa8 = 2132018434;

  public static int resLa9 = 2132018602;

  public static int resLaa = 2132018739;

  public static int resLab = 2132018804;

  public static int resLac = 2132018875;

  public static int resLad = 2132018984;

  public static int resLae = 2132019054;

  public static int resLaf = 2132019119;

  public static int resLag = 2132019195;

  public static int resLah = 2132019276;

  /**
   * The i suffix exists only in the "resL" groups. There is no resUAi or anything like it, so a
   * lookup built from a "resU" name plus i finds no field.
   */
  public static int resLai = 2132019344;

  public static int resLb = 2132017153;

  public static int resLb0 = 2132017238;

  public static int resLb1 = 2132017337;

  public static int resLb2 = 2132017435;

  public static int resLb3 = 2132017515;

  public static int resLb4 = 2132017596;

  public static int resLb5 = 2132017719;

  public static int resLb6 = 2132017830;

  public static int resLb7 = 2132018352;

  public static int resLb8 = 2132018435;

  public static int resLb9 = 2132018603;

  public static int resLba = 2132018740;

  public static int resLbb = 2132018805;

  public static int resLbc = 2132018876;

  public static int resLbd = 2132018985;

  public static int resLbe = 2132019056;

  public static int resLbf = 2132019121;

  public static int resLbg = 2132019196;

  public static int resLbh = 2132019277;

  public static int resLbi = 2132019346;

  public static int resLc = 2132017154;

  public static int resLc0 = 2132017240;

  public static int resLc1 = 2132017338;

  public static int resLc2 = 2132017436;

  public static int resLc3 = 2132017516;

  public static int resLc4 = 2132017597;

  public static int resLc5 = 2132017720;

  public static int resLc6 = 2132017831;

  public static int resLc7 = 2132018353;

  public static int resLc8 = 2132018439;

  public static int resLc9 = 2132018604;

  public static int resLca = 2132018741;

  public static int resLcb = 2132018806;

  public static int resLcc = 2132018877;

  public static int resLcd = 2132018986;

  public static int resLce = 2132019057;

  public static int resLcf = 2132019124;

  public static int resLcg = 2132019197;

  public static int resLch = 2132019279;

  public static int resLci = 2132019347;

  public static int resLd = 2132017183;

  public static int resLd0 = 2132017242;

  public static int resLd1 = 2132017339;

  public static int resLd2 = 2132017437;

  public static int resLd3 = 2132017517;

  public static int resLd4 = 2132017598;

  public static int resLd5 = 2132017721;

  public static int resLd6 = 2132017832;

  public static int resLd7 = 2132018359;

  public static int resLd8 = 2132018441;

  public static int resLd9 = 2132018605;

  public static int resLda = 2132018742;

  public static int resLdb = 2132018807;

  public static int resLdc = 2132018878;

  public static int resLdd = 2132018988;

  public static int resLde = 2132019058;

  public static int resLdf = 2132019126;

  public static int resLdg = 2132019201;

  public static int resLdh = 2132019280;

  public static int resLdi = 2132019348;

  public static int resLe = 2132017184;

  public static int resLe0 = 2132017243;

  public static int resLe1 = 2132017340;

  public static int resLe2 = 2132017438;

  public static int resLe3 = 2132017520;

  public static int resLe4 = 2132017599;

  public static int resLe5 = 2132017722;

  public static int resLe6 = 2132017833;

  public static int resLe7 = 2132018360;

  public static int resLe8 = 2132018442;

  public static int resLe9 = 2132018606;

  public static int resLea = 2132018743;

  public static int resLeb = 2132018808;

  public static int resLec = 2132018879;

  public static int resLed = 2132018989;

  public static int resLee = 2132019059;

  public static int resLef = 2132019127;

  public static int resLeg = 2132019210;

  public static int resLeh = 2132019281;

  public static int resLei = 2132019353;

  public static int resLf = 2132017185;

  public static int resLf0 = 2132017244;

  public static int resLf1 = 2132017341;

  public static int resLf2 = 2132017439;

  public static int resLf3 = 2132017521;

  public static int resLf4 = 2132017600;

  public static int resLf5 = 2132017723;

  public static int resLf6 = 2132017834;

  public static int resLf7 = 2132018361;

  public static int resLf8 = 2132018443;

  public static int resLf9 = 2132018607;

  public static int resLfa = 2132018744;

  public static int resLfb = 2132018809;

  public static int resLfc = 2132018882;

  public static int resLfd = 2132018990;

  public static int resLfe = 2132019060;

  public static int resLff = 2132019128;

  public static int resLfg = 2132019213;

  public static int resLfh = 2132019282;

  public static int resLfi = 2132019354;

  public static int resLg = 2132017186;

  public static int resLg0 = 2132017245;

  public static int resLg1 = 2132017343;

  public static int resLg2 = 2132017440;

  public static int resLg3 = 2132017522;

  public static int resLg4 = 2132017601;

  public static int resLg5 = 2132017724;

  public static int resLg6 = 2132017835;

  public static int resLg7 = 2132018362;

  public static int resLg8 = 2132018445;

  public static int resLg9 = 2132018608;

  public static int resLga = 2132018745;

  public static int resLgb = 2132018810;

  public static int resLgc = 2132018883;

  public static int resLgd = 2132018992;

  public static int resLge = 2132019061;

  public static int resLgf = 2132019130;

  public static int resLgg = 2132019214;

  public static int resLgh = 2132019283;

  public static int resLgi = 2132019356;

  public static int resLh = 2132017187;

  public static int resLh0 = 2132017246;

  public static int resLh1 = 2132017344;

  public static int resLh2 = 2132017441;

  public static int resLh3 = 2132017523;

  public static int resLh4 = 2132017607;

  public static int resLh5 = 2132017725;

  public static int resLh6 = 2132017836;

  public static int resLh7 = 2132018363;

  public static int resLh8 = 2132018458;

  public static int resLh9 = 2132018609;

  public static int resLha = 2132018746;

  public static int resLhb = 2132018811;

  public static int resLhc = 2132018884;

  public static int resLhd = 2132018993;

  public static int resLhe = 2132019062;

  public static int resLhf = 2132019131;

  public static int resLhg = 2132019215;

  public static int resLhh = 2132019284;

  public static int resLhi = 2132019358;

  public static int resLi = 2132017188;

  public static int resLi0 = 2132017247;

  public static int resLi1 = 2132017348;

  public static int resLi2 = 2132017446;

  public static int resLi3 = 2132017524;

  public static int resLi4 = 2132017608;

  public static int resLi5 = 2132017726;

  public static int resLi6 = 2132017837;

  public static int resLi7 = 2132018364;

  public static int resLi8 = 2132018460;

  public static int resLi9 = 2132018610;

  public static int resLia = 2132018747;

  public static int resLib = 2132018812;

  public static int resLic = 2132018885;

  public static int resLid = 2132018994;

  public static int resLie = 2132019063;

  public static int resLif = 2132019132;

  public static int resLig = 2132019216;

  public static int resLih = 2132019285;

  public static int resLii = 2132019359;

  public static int resLj = 2132017189;

  public static int resLj0 = 2132017249;

  public static int resLj1 = 2132017349;

  public static int resLj2 = 2132017447;

  public static int resLj3 = 2132017525;

  public static int resLj4 = 2132017610;

  public static int resLj5 = 2132017727;

  public static int resLj6 = 2132017838;

  public static int resLj7 = 2132018365;

  public static int resLj8 = 2132018461;

  public static int resLj9 = 2132018615;

  public static int resLja = 2132018753;

  public static int resLjb = 2132018813;

  public static int resLjc = 2132018886;

  public static int resLjd = 2132018995;

  public static int resLje = 2132019064;

  public static int resLjf = 2132019134;

  public static int resLjg = 2132019217;

  public static int resLjh = 2132019286;

  public static int resLji = 2132019360;

  public static int resLk = 2132017200;

  public static int resLk0 = 2132017253;

  public static int resLk1 = 2132017359;

  public static int resLk2 = 2132017448;

  public static int resLk3 = 2132017526;

  public static int resLk4 = 2132017612;

  public static int resLk5 = 2132017752;

  public static int resLk6 = 2132017839;

  public static int resLk7 = 2132018366;

  public static int resLk8 = 2132018462;

  public static int resLk9 = 2132018616;

  public static int resLka = 2132018754;

  public static int resLkb = 2132018814;

  public static int resLkc = 2132018924;

  public static int resLkd = 2132018996;

  public static int resLke = 2132019065;

  public static int resLkf = 2132019136;

  public static int resLkg = 2132019218;

  public static int resLkh = 2132019287;

  public static int resLki = 2132019361;

  public static int resLl = 2132017201;

  public static int resLl0 = 2132017254;

  public static int resLl1 = 2132017360;

  public static int resLl2 = 2132017450;

  public static int resLl3 = 2132017527;

  public static int resLl4 = 2132017613;

  public static int resLl5 = 2132017759;

  public static int resLl6 = 2132017840;

  public static int resLl7 = 2132018367;

  public static int resLl8 = 2132018463;

  public static int resLl9 = 2132018617;

  public static int resLla = 2132018755;

  public static int resLlb = 2132018815;

  public static int resLlc = 2132018933;

  public static int resLld = 2132018997;

  public static int resLle = 2132019066;

  public static int resLlf = 2132019138;

  public static int resLlg = 2132019219;

  public static int resLlh = 2132019288;

  public static int resLli = 2132019362;

  public static int resLm = 2132017202;

  public static int resLm0 = 2132017255;

  public static int resLm1 = 2132017361;

  public static int resLm2 = 2132017452;

  public static int resLm3 = 2132017529;

  public static int resLm4 = 2132017614;

  public static int resLm5 = 2132017760;

  public static int resLm6 = 2132017842;

  public static int resLm7 = 2132018368;

  public static int resLm8 = 2132018537;

  public static int resLm9 = 2132018618;

  public static int resLma = 2132018757;

  public static int resLmb = 2132018817;

  public static int resLmc = 2132018934;

  public static int resLmd = 2132018998;

  public static int resLme = 2132019068;

  public static int resLmf = 2132019141;

  public static int resLmg = 2132019220;

  public static int resLmh = 2132019289;

  public static int resLmi = 2132019363;

  public static int resLn = 2132017203;

  public static int resLn0 = 2132017259;

  public static int resLn1 = 2132017362;

  public static int resLn2 = 2132017454;

  public static int resLn3 = 2132017530;

  public static int resLn4 = 2132017615;

  public static int resLn5 = 2132017761;

  public static int resLn6 = 2132017843;

  public static int resLn7 = 2132018369;

  public static int resLn8 = 2132018538;

  public static int resLn9 = 2132018619;

  public static int resLna = 2132018758;

  public static int resLnb = 2132018818;

  public static int resLnc = 2132018936;

  public static int resLnd = 2132019003;

  public static int resLne = 2132019069;

  public static int resLnf = 2132019142;

  public static int resLng = 2132019221;

  public static int resLnh = 2132019291;

  public static int resLni = 2132019364;

  public static int resLo = 2132017204;

  public static int resLo0 = 2132017262;

  public static int resLo1 = 2132017363;

  public static int resLo2 = 2132017455;

  public static int resLo3 = 2132017533;

  public static int resLo4 = 2132017616;

  public static int resLo5 = 2132017763;

  public static int resLo6 = 2132017845;

  public static int resLo7 = 2132018370;

  public static int resLo8 = 2132018539;

  public static int resLo9 = 2132018620;

  public static int resLoa = 2132018759;

  public static int resLob = 2132018822;

  public static int resLoc = 2132018937;

  public static int resLod = 2132019005;

  public static int resLoe = 2132019070;

  public static int resLof = 2132019143;

  public static int resLog = 2132019222;

  public static int resLoh = 2132019292;

  public static int resLoi = 2132019365;

  public static int resLp = 2132017205;

  public static int resLp0 = 2132017263;

  public static int resLp1 = 2132017364;

  public static int resLp2 = 2132017456;

  public static int resLp3 = 2132017534;

  public static int resLp4 = 2132017617;

  public static int resLp5 = 2132017764;

  public static int resLp6 = 2132017848;

  public static int resLp7 = 2132018373;

  public static int resLp8 = 2132018540;

  public static int resLp9 = 2132018621;

  public static int resLpa = 2132018761;

  public static int resLpb = 2132018828;

  public static int resLpc = 2132018938;

  public static int resLpd = 2132019007;

  public static int resLpe = 2132019071;

  public static int resLpf = 2132019144;

  public static int resLpg = 2132019223;

  public static int resLph = 2132019293;

  public static int resLpi = 2132019366;

  public static int resLq = 2132017206;

  public static int resLq0 = 2132017265;

  public static int resLq1 = 2132017365;

  public static int resLq2 = 2132017457;

  public static int resLq3 = 2132017535;

  public static int resLq4 = 2132017618;

  public static int resLq5 = 2132017765;

  public static int resLq6 = 2132017849;

  public static int resLq7 = 2132018374;

  public static int resLq8 = 2132018541;

  public static int resLq9 = 2132018625;

  public static int resLqa = 2132018762;

  public static int resLqb = 2132018832;

  public static int resLqc = 2132018940;

  public static int resLqd = 2132019008;

  public static int resLqe = 2132019072;

  public static int resLqf = 2132019146;

  public static int resLqg = 2132019228;

  public static int resLqh = 2132019295;

  public static int resLqi = 2132019367;

  public static int resLr = 2132017207;

  public static int resLr0 = 2132017266;

  public static int resLr1 = 2132017366;

  public static int resLr2 = 2132017458;

  public static int resLr3 = 2132017538;

  public static int resLr4 = 2132017619;

  public static int resLr5 = 2132017766;

  public static int resLr6 = 2132017850;

  public static int resLr7 = 2132018375;

  public static int resLr8 = 2132018542;

  public static int resLr9 = 2132018627;

  public static int resLra = 2132018764;

  public static int resLrb = 2132018833;

  public static int resLrc = 2132018944;

  public static int resLrd = 2132019009;

  public static int resLre = 2132019073;

  public static int resLrf = 2132019148;

  public static int resLrg = 2132019229;

  public static int resLrh = 2132019296;

  public static int resLri = 2132019368;

  public static int resLs = 2132017208;

  public static int resLs0 = 2132017272;

  public static int resLs1 = 2132017367;

  public static int resLs2 = 2132017459;

  public static int resLs3 = 2132017539;

  public static int resLs4 = 2132017620;

  public static int resLs5 = 2132017767;

  public static int resLs6 = 2132017851;

  public static int resLs7 = 2132018376;

  public static int resLs8 = 2132018543;

  public static int resLs9 = 2132018629;

  public static int resLsa = 2132018765;

  public static int resLsb = 2132018834;

  public static int resLsc = 2132018945;

  public static int resLsd = 2132019010;

  public static int resLse = 2132019074;

  public static int resLsf = 2132019149;

  public static int resLsg = 2132019230;

  public static int resLsh = 2132019297;

  public static int resLsi = 2132019369;

  public static int resLt = 2132017209;

  public static int resLt0 = 2132017273;

  public static int resLt1 = 2132017368;

  public static int resLt2 = 2132017460;

  public static int resLt3 = 2132017543;

  public static int resLt4 = 2132017621;

  public static int resLt5 = 2132017768;

  public static int resLt6 = 2132017852;

  public static int resLt7 = 2132018378;

  public static int resLt8 = 2132018544;

  public static int resLt9 = 2132018631;

  public static int resLta = 2132018766;

  public static int resLtb = 2132018835;

  public static int resLtc = 2132018946;

  public static int resLtd = 2132019011;

  public static int resLte = 2132019075;

  public static int resLtf = 2132019150;

  public static int resLtg = 2132019232;

  public static int resLth = 2132019298;

  public static int resLti = 2132019370;

  public static int resLu = 2132017210;

  public static int resLu0 = 2132017274;

  public static int resLu1 = 2132017369;

  public static int resLu2 = 2132017461;

  public static int resLu3 = 2132017545;

  public static int resLu4 = 2132017622;

  public static int resLu5 = 2132017769;

  public static int resLu6 = 2132017855;

  public static int resLu7 = 2132018379;

  public static int resLu8 = 2132018545;

  public static int resLu9 = 2132018697;

  public static int resLua = 2132018767;

  public static int resLub = 2132018836;

  public static int resLuc = 2132018947;

  public static int resLud = 2132019012;

  public static int resLue = 2132019076;

  public static int resLuf = 2132019152;

  public static int resLug = 2132019233;

  public static int resLuh = 2132019299;

  public static int resLui = 2132019371;

  public static int resLv = 2132017211;

  public static int resLv0 = 2132017275;

  public static int resLv1 = 2132017372;

  public static int resLv2 = 2132017462;

  public static int resLv3 = 2132017547;

  public static int resLv4 = 2132017624;

  public static int resLv5 = 2132017770;

  public static int resLv6 = 2132017856;

  public static int resLv7 = 2132018380;

  public static int resLv8 = 2132018546;

  public static int resLv9 = 2132018698;

  public static int resLva = 2132018768;

  public static int resLvb = 2132018837;

  public static int resLvc = 2132018948;

  public static int resLvd = 2132019013;

  public static int resLve = 2132019077;

  public static int resLvf = 2132019153;

  public static int resLvg = 2132019238;

  public static int resLvh = 2132019300;

  public static int resLvi = 2132019372;

  public static int resLw = 2132017212;

  public static int resLw0 = 2132017276;

  public static int resLw1 = 2132017373;

  public static int resLw2 = 2132017463;

  public static int resLw3 = 2132017548;

  public static int resLw4 = 2132017625;

  public static int resLw5 = 2132017771;

  public static int resLw6 = 2132017857;

  public static int resLw7 = 2132018381;

  public static int resLw8 = 2132018547;

  public static int resLw9 = 2132018701;

  public static int resLwa = 2132018769;

  public static int resLwb = 2132018838;

  public static int resLwc = 2132018949;

  public static int resLwd = 2132019014;

  public static int resLwe = 2132019078;

  public static int resLwf = 2132019154;

  public static int resLwg = 2132019239;

  public static int resLwh = 2132019302;

  public static int resLwi = 2132019373;

  public static int resLx = 2132017213;

  public static int resLx0 = 2132017277;

  public static int resLx1 = 2132017374;

  public static int resLx2 = 2132017464;

  public static int resLx3 = 2132017549;

  public static int resLx4 = 2132017626;

  public static int resLx5 = 2132017772;

  public static int resLx6 = 2132017858;

  public static int resLx7 = 2132018382;

  public static int resLx8 = 2132018548;

  public static int resLx9 = 2132018702;

  public static int resLxa = 2132018770;

  public static int resLxb = 2132018839;

  public static int resLxc = 2132018952;

  public static int resLxd = 2132019015;

  public static int resLxe = 2132019079;

  public static int resLxf = 2132019155;

  public static int resLxg = 2132019240;

  public static int resLxh = 2132019303;

  public static int resLxi = 2132019374;

  public static int resLy = 2132017214;

  public static int resLy0 = 2132017278;

  public static int resLy1 = 2132017375;

  public static int resLy2 = 2132017465;

  public static int resLy3 = 2132017551;

  public static int resLy4 = 2132017627;

  public static int resLy5 = 2132017773;

  public static int resLy6 = 2132017860;

  public static int resLy7 = 2132018383;

  public static int resLy8 = 2132018549;

  public static int resLy9 = 2132018703;

  public static int resLya = 2132018771;

  public static int resLyb = 2132018840;

  public static int resLyc = 2132018953;

  public static int resLyd = 2132019016;

  public static int resLye = 2132019080;

  public static int resLyf = 2132019156;

  public static int resLyg = 2132019241;

  public static int resLyh = 2132019305;

  public static int resLyi = 2132019377;

  public static int resLz = 2132017215;

  public static int resLz0 = 2132017279;

  public static int resLz1 = 2132017376;

  public static int resLz2 = 2132017466;

  public static int resLz3 = 2132017552;

  public static int resLz4 = 2132017628;

  public static int resLz5 = 2132017774;

  public static int resLz6 = 2132017864;

  public static int resLz7 = 2132018384;

  public static int resLz8 = 2132018550;

  public static int resLz9 = 2132018707;

  public static int resLza = 2132018772;

  public static int resLzb = 2132018841;

  public static int resLzc = 2132018954;

  public static int resLzd = 2132019017;

  public static int resLze = 2132019081;

  public static int resLzf = 2132019157;

  public static int resLzg = 2132019242;

  public static int resLzh = 2132019306;

  /**
   * This is the highest value in the table. Every value lies between 2132017152 and 2132019378, so
   * the table spans 2226 and fits in a window of 2227 consecutive ints. The top is 15464269 below
   * Integer.MAX_VALUE (2147483647). Adding an offset larger than that to one of these values would
   * overflow to a negative int.
   */
  public static int resLzi = 2132019378;
}
