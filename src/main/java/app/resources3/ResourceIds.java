/*
 * Supplies int values through public static fields and performs no computation or lookup of its
 * own. The first part is a long run of literal numbers in fifty-two prefix groups, and within
 * every group the values rise in declaration order. The second part is a list of fields copied
 * from R.string. No initializer reads another field of this class, so reordering the declarations
 * changes no value. No field is final, so an assignment from any class replaces the value seen by
 * every later reader in the same class loader.
 */
package app.resources3;

/**
 * Being final stops subclassing. With no constructor declared, Java supplies a public no-argument
 * one, so instances can still be created, but they carry no instance state and every member is
 * reached through the class name.
 */
public final class ResourceIds {
  /**
   * Opens the first of twenty-six resU groups. Each has nineteen fields: the bare name, then
   * suffixes 0 to 9, then a to h. Here the literals climb from 2132017216 to 2132019307, a spread
   * of 2091. Every literal in the class lies between resLa's 2132017152 and resLzi's 2132019378.
   */
  public static int resUA = 2132017216;

  public static int resUA0 = 2132017280;

  public static int resUA1 = 2132017377;

  public static int resUA2 = 2132017467;

  public static int resUA3 = 2132017553;

  public static int resUA4 = 2132017629;

  public static int resUA5 = 2132017775;

  public static int resUA6 = 2132017865;

  /**
   * This is the widest step in the resUA group: 2132018385 minus resUA6's 2132017865 is 520. Every
   * other step between neighbours here is at most 166, for example 2132018551 minus this value
   * gives 166 for resUA8.
   */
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

  /**
   * resUB tracks resUA slot for slot. Each literal is exactly one more than the resUA field with
   * the same suffix, except resUBg, whose 2132019247 is four above resUAg's 2132019243. The spread
   * is therefore 2091 again, from 2132017217 to 2132019308.
   */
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

  /**
   * resUC stays close to resUB but not in lockstep. Most slots are one above, but resUC3 at
   * 2132017558 is four above resUB3's 2132017554, and resUC9 at 2132018712 is three above resUB9.
   * Both ends are still one above resUB's, so the spread stays 2091.
   */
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
   * resUD's bare value, 2132017190, is lower than the bare values of resUA to resUC (2132017216 to
   * 2132017218). Bare names therefore do not rise with the prefix letter, even though resUD0 at
   * 2132017283 is the very next number after resUC0. That low start widens the spread to 2122,
   * ending at 2132019312.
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

  /**
   * resUE hugs resUD. Every field, bare or suffixed, is one or two above its resUD counterpart;
   * for example resUE5 at 2132017780 is two above resUD5's 2132017778. The spread is unchanged at
   * 2122, from 2132017191 to 2132019313.
   */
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

  /**
   * The bare 2132017192 follows resUE's 2132017191, continuing the low bare run begun by resUD.
   * The spread is 2122 again, ending at 2132019314. The widest gap against resUE is resUFe's
   * 2132019090, four above resUEe's 2132019086.
   */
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

  /**
   * The bare 2132017219 rejoins the high bare run, one after resUC's 2132017218, so this group's
   * spread shrinks to 2096. Among suffixed slots, resUG4 at 2132017696 is 62 above resUF4's
   * 2132017634. No other suffixed slot is more than four above its resUF partner.
   */
  public static int resUG = 2132017219;

  public static int resUG0 = 2132017286;

  public static int resUG1 = 2132017388;

  public static int resUG2 = 2132017473;

  public static int resUG3 = 2132017565;

  /**
   * This is the value that sets resUG4 apart: 2132017696 minus resUF4's 2132017634 is 62. The next
   * group's resUH4 resumes one-at-a-time spacing at 2132017697.
   */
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

  /**
   * The bare 2132017193 drops back below resUG's bare value and continues after resUF's
   * 2132017192. From resUH0 at 2132017289 onward, each suffixed slot lies above resUG's slot with
   * the same suffix. The spread is 2132019316 minus 2132017193, which is 2123.
   */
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

  /**
   * The bare 2132017194 continues the low bare run. resUI3 at 2132017570 and resUI5 at 2132017788
   * each sit four above resUH's matching slots, the widest gaps between these two groups. The
   * spread is 2123, ending at 2132019317.
   */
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

  /**
   * The bare 2132017220 returns to the high run, one after resUG's 2132017219, so the spread is
   * only 2098, ending at 2132019318. resUJ4 at 2132017700 is two above resUI4, and every other
   * suffixed slot is exactly one above resUI's.
   */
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

  /**
   * The bare 2132017195 resumes the low run after resUI's 2132017194. Every suffixed slot is one
   * above resUJ's, except resUK2 at 2132017478, which is two above resUJ2's 2132017476. The spread
   * is 2124, ending at 2132019319.
   */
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

  /**
   * The bare value is 2132017196. resUL1 at 2132017398 sits six above resUK1's 2132017392, the
   * largest slot gap between these groups, and resUL5 is three above resUK5. The spread stays
   * 2124, ending at 2132019320.
   */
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

  /**
   * Every field in resUM, bare included, is exactly one more than the resUL field with the same
   * suffix. For example, resUM1 is 2132017399 against resUL1's 2132017398, and resUMh is
   * 2132019321 against 2132019320. The spread is therefore still 2124.
   */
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

  /**
   * The bare value 2132017198 is one above resUM's, but the suffixed slots spread out. resUN2 at
   * 2132017491 is ten above resUM2's 2132017481, and resUN0 and resUN5 are each six above. The end
   * value 2132019325 gives a spread of 2127.
   */
  public static int resUN = 2132017198;

  public static int resUN0 = 2132017300;

  public static int resUN1 = 2132017400;

  /**
   * Ten above resUM2's 2132017481, the largest jump between these two groups. resUO2 then
   * continues at 2132017493, two higher.
   */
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

  /**
   * The bare 2132017199 is the last of ten consecutive low bare values: resUD, resUE, resUF,
   * resUH, resUI, resUK, resUL, resUM, resUN and this one cover 2132017190 to 2132017199. The next
   * number, 2132017200, is resLk's bare value. The spread is 2127, ending at 2132019326.
   */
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

  /**
   * The bare 2132017221 is one after resUJ's 2132017220 in the high bare run. The spread is 2107,
   * from 2132017221 to 2132019328. The standout is resUP6, covered next to its field.
   */
  public static int resUP = 2132017221;

  public static int resUP0 = 2132017307;

  public static int resUP1 = 2132017403;

  public static int resUP2 = 2132017494;

  public static int resUP3 = 2132017577;

  public static int resUP4 = 2132017706;

  public static int resUP5 = 2132017802;

  /**
   * The step from resUP5's 2132017802 to this 2132018338 is 536, the widest inside resUP, and this
   * value is 454 above resUO6's 2132017884. resUQ6 through resUZ6 then stay within twelve of it,
   * ending at resUZ6's 2132018350, and the step to resUP7 is only 67.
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

  /**
   * The bare value is 2132017222. Against resUP, resUQ7 at 2132018412 is seven above resUP7's
   * 2132018405, and resUQe is five above resUPe. Most other slots are one or two above. The spread
   * is 2107, ending at 2132019329.
   */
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

  /**
   * The bare 2132017224 is two above resUQ's 2132017222. resUR5 at 2132017813 is seven above
   * resUQ5's 2132017806, the widest gap between these groups. The spread is 2107, ending at
   * 2132019331.
   */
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

  /**
   * The bare value is 2132017225. resUS1 at 2132017426 is 21 above resUR1's 2132017405, and every
   * other suffixed slot except resUS7 (four above) is exactly one above resUR's. The spread is
   * 2107, ending at 2132019332.
   */
  public static int resUS = 2132017225;

  public static int resUS0 = 2132017310;

  /**
   * 2132017426 is 21 above resUR1. The 1 slots from here through resUZ1 then rise by one each,
   * reaching 2132017433, and resLa2 continues at 2132017434.
   */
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

  /**
   * The bare 2132017227 is two above resUS's. resUT5 at 2132017822 is eight above resUS5's
   * 2132017814, the largest slot gap, and resUTd is three above. The spread is 2106, ending at
   * 2132019333.
   */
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

  /**
   * The bare value is 2132017228. resUU2 at 2132017506 is seven above resUT2's 2132017499, resUU0
   * is four above and resUU7 three above. The spread is 2106, from 2132017228 to 2132019334.
   */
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

  /**
   * The bare value is 2132017229. Every suffixed slot is one above resUU's, except resUV0 (three
   * above, at 2132017318) and resUV7 (five above, at 2132018427). The spread is 2106, ending at
   * 2132019335.
   */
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

  /**
   * The bare 2132017231 is two above resUV's 2132017229. resUWg at 2132019272 is five above
   * resUVg's 2132019267, and several slots are two above. The spread is 2105, ending at
   * 2132019336.
   */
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

  /**
   * The bare value is 2132017232. resUX0 at 2132017327 is eight above resUW0's 2132017319, and
   * resUX3 and resUXe are each two above. Every other suffixed slot is one above. The spread is
   * 2105, ending at 2132019337.
   */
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

  /**
   * The bare value is 2132017233. resUY8 is the outlier, 24 above resUX8, and resUY9 is four above
   * resUX9. The spread is 2105, from 2132017233 to 2132019338.
   */
  public static int resUY = 2132017233;

  public static int resUY0 = 2132017330;

  public static int resUY1 = 2132017432;

  public static int resUY2 = 2132017511;

  public static int resUY3 = 2132017591;

  public static int resUY4 = 2132017716;

  public static int resUY5 = 2132017827;

  public static int resUY6 = 2132018349;

  public static int resUY7 = 2132018430;

  /**
   * 2132018600 is 24 above resUX8's 2132018576 and 170 above resUY7's 2132018430. resUZ8 follows
   * at 2132018601 and resLa9 at 2132018602.
   */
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

  /**
   * This is the last resU group. The bare value is 2132017235, two above resUY's. Slots differ
   * from resUY's by one to three, and the spread is 2104, ending at 2132019339. Its values also
   * anchor resLa's, as the next group shows.
   */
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
   * The resL groups have twenty fields each, adding an i suffix after h. resLa's suffixed values
   * sit one slot behind resUZ's. resLa0 at 2132017236 is one above bare resUZ, resLa1 at
   * 2132017334 is one above resUZ0, and so on. The step is one for every slot except resLa8 and
   * resLag (three) and resLai (five). The bare 2132017152 is the smallest literal in the class.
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
   * The i slot appears only in resL groups. Across them it rises from this 2132019344 to resLzi's
   * 2132019378, with no resU field lying between them.
   */
  public static int resLai = 2132019344;

  /**
   * The bare value 2132017153 is one above resLa's. Suffixed slots are one to three above resLa's,
   * the three being resLb1 at 2132017337 against 2132017334. The spread is 2193, from 2132017153
   * to 2132019346.
   */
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

  /**
   * The bare value is 2132017154, completing three consecutive bare values from resLa to here.
   * resLc8 at 2132018439 is four above resLb8's 2132018435, and resLcf is three above. The spread
   * is 2193, ending at 2132019347.
   */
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

  /**
   * The bare 2132017183 is 29 above resLc's 2132017154, the largest jump between consecutive resL
   * bare values. resLd7 at 2132018359 is six above resLc7. The spread is 2165, ending at
   * 2132019348.
   */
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

  /**
   * The bare value is 2132017184. resLeg at 2132019210 is nine above resLdg's 2132019201, and
   * resLei at 2132019353 is five above resLdi. The spread is 2169, ending at 2132019353.
   */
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

  /**
   * The bare value is 2132017185. Every suffixed slot is one above resLe's, except resLfc at
   * 2132018882 and resLfg at 2132019213, each three above. The spread is 2169, ending at
   * 2132019354.
   */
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

  /**
   * The bare value is 2132017186. No suffixed slot is more than two above its resLf partner, for
   * example resLg1 at 2132017343 against 2132017341. The spread is 2170, ending at 2132019356.
   */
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

  /**
   * The bare value is 2132017187. resLh4 at 2132017607 is six above resLg4, and resLh8 stands
   * further out, as noted beside it. The spread is 2171, ending at 2132019358.
   */
  public static int resLh = 2132017187;

  public static int resLh0 = 2132017246;

  public static int resLh1 = 2132017344;

  public static int resLh2 = 2132017441;

  public static int resLh3 = 2132017523;

  public static int resLh4 = 2132017607;

  public static int resLh5 = 2132017725;

  public static int resLh6 = 2132017836;

  public static int resLh7 = 2132018363;

  /**
   * 2132018458 is thirteen above resLg8's 2132018445, the largest gap between these two groups.
   * resLi8 follows at 2132018460.
   */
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

  /**
   * The bare value is 2132017188. resLi2 at 2132017446 is five above resLh2's 2132017441, and
   * resLi1 is four above. Other slots differ by one or two. The spread is 2171, ending at
   * 2132019359.
   */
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

  /**
   * The bare 2132017189 is one below resUD's 2132017190, so resL bare values from resLd to here
   * lead straight into the low resU bare run. resLja at 2132018753 is six above resLia's
   * 2132018747. The spread is 2171, ending at 2132019360.
   */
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

  /**
   * The bare 2132017200 is one above resUO's 2132017199. From here to resLz, bare values run
   * consecutively from 2132017200 to 2132017215, and every group from resLk to resLx has a spread
   * of exactly 2161. resLk5 is 25 above resLj5, and resLkc is further out.
   */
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

  /**
   * 2132018924 is 38 above resLjc's 2132018886, the largest slot gap between these groups. resLlc
   * continues nine higher, at 2132018933.
   */
  public static int resLkc = 2132018924;

  public static int resLkd = 2132018996;

  public static int resLke = 2132019065;

  public static int resLkf = 2132019136;

  public static int resLkg = 2132019218;

  public static int resLkh = 2132019287;

  public static int resLki = 2132019361;

  /**
   * The bare value is 2132017201. resLlc at 2132018933 is nine above resLkc, and resLl5 at
   * 2132017759 is seven above resLk5. The spread is 2161, from 2132017201 to 2132019362.
   */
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

  /**
   * The bare value is 2132017202. resLm8 jumps far past resLl8, as noted beside it, while the
   * other slots are one to three above resLl's. The spread is 2161, ending at 2132019363.
   */
  public static int resLm = 2132017202;

  public static int resLm0 = 2132017255;

  public static int resLm1 = 2132017361;

  public static int resLm2 = 2132017452;

  public static int resLm3 = 2132017529;

  public static int resLm4 = 2132017614;

  public static int resLm5 = 2132017760;

  public static int resLm6 = 2132017842;

  public static int resLm7 = 2132018368;

  /**
   * 2132018537 is 74 above resLl8's 2132018463. Each later 8 slot, from resLn8 through resLz8 and
   * on through resUA8 to resUS8, is exactly one higher, reaching 2132018569 after thirty-two
   * steps.
   */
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

  /**
   * The bare value is 2132017203. resLnd at 2132019003 is five above resLmd's 2132018998, and
   * resLn0 is four above resLm0. The spread is 2161, ending at 2132019364.
   */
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

  /**
   * The bare value is 2132017204. resLob at 2132018822 is four above resLnb's 2132018818, and
   * resLo0 and resLo3 are three above. The spread is 2161, ending at 2132019365.
   */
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

  /**
   * The bare value is 2132017205. resLpb at 2132018828 is six above resLob's 2132018822, while
   * resLp6 and resLp7 are each three above. The spread is 2161, ending at 2132019366.
   */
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

  /**
   * The bare value is 2132017206. resLqg at 2132019228 is five above resLpg's 2132019223, and
   * resLq9 and resLqb are four above. The spread is 2161, ending at 2132019367.
   */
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

  /**
   * The bare value is 2132017207. resLrc at 2132018944 is four above resLqc's 2132018940, and
   * resLr3 is three above resLq3. The spread is 2161, ending at 2132019368.
   */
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

  /**
   * The bare value is 2132017208. resLs0 at 2132017272 is six above resLr0's 2132017266. Apart
   * from resLs9 (two above), every other suffixed slot is one above resLr's. The spread is 2161,
   * ending at 2132019369.
   */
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

  /**
   * The bare value is 2132017209. resLt3 at 2132017543 is four above resLs3's 2132017539. A few
   * slots are two above, the rest one. The spread is 2161, ending at 2132019370.
   */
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

  /**
   * The bare value is 2132017210. resLu9 leaps ahead of resLt9, as noted beside it, and resLu6 is
   * three above resLt6. The spread is 2161, ending at 2132019371.
   */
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

  /**
   * 2132018697 is 66 above resLt9's 2132018631 and 152 above resLu8's 2132018545. resLv9 follows
   * at 2132018698, and the 9 slots reach resUA9's 2132018708 via resLz9's 2132018707.
   */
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

  /**
   * The bare value is 2132017211. resLvg at 2132019238 is five above resLug's 2132019233, and
   * resLv1 is three above resLu1. The spread is 2161, ending at 2132019372.
   */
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

  /**
   * The bare value is 2132017212. resLw9 at 2132018701 is three above resLv9, and resLwh is two
   * above. Every other slot is one above resLv's. The spread is 2161, ending at 2132019373.
   */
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

  /**
   * Every field in resLx is one above the resLw field with the same suffix, except resLxc at
   * 2132018952, which is three above resLwc's 2132018949. The spread is the shared 2161, ending at
   * 2132019374.
   */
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

  /**
   * The bare value is 2132017214. resLyi at 2132019377 is three above resLxi, and resLy3, resLy6
   * and resLyh are two above. The spread grows to 2163, ending at 2132019377.
   */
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

  /**
   * The bare 2132017215 ends the consecutive run that began at resLk, and resUA's bare value
   * 2132017216 is the next number. resLz6 and resLz9 are each four above resLy's matching slots.
   * The spread is 2163.
   */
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
   * This is the largest literal in the class, 2132019378. Adding 15464269 to it reaches
   * Integer.MAX_VALUE, 2147483647, so int arithmetic that adds more than that to any value here
   * wraps to a negative number.
   */
  public static int resLzi = 2132019378;

  // The string resources the code reads by name.
  public static int HOUR_LABEL_FORMAT = R.string.hour_label_format;
  /**
   * From here on, each initializer copies a field of R.string instead of a literal. With no import
   * in the file, R resolves to app.resources3.R. The copy is taken once, when ResourceIds is
   * initialized. If R.string's fields are compile-time constants, the compiler folds them in;
   * otherwise this read first initializes R.string. Either way, a later reassignment of R.string's
   * field does not reach this copy. The uppercase names are ordinary mutable fields like the rest,
   * despite their constant-like style.
   */
  public static int MORE_ACTIVITIES_FORMAT = R.string.more_activities_format;
  public static int MORE_LABEL = R.string.more_label;
  public static int SHOW_LESS_LABEL = R.string.show_less_label;
  public static int DEFAULT_TITLE = R.string.default_title;
  public static int DETAIL_PREFIX = R.string.detail_prefix;
  public static int ENTITY_DEFAULT = R.string.entity_default;
  public static int ENTITY_ORGANIZATION = R.string.entity_organization;
  public static int ENTITY_PERSON = R.string.entity_person;
  public static int L2 = R.string.l2;
  public static int M2 = R.string.m2;
  public static int NO_CONTACTS = R.string.no_contacts;
  public static int SCREEN_TITLE_DEFAULT = R.string.screen_title_default;
  public static int SELECTED_CONTACTS_TITLE = R.string.selected_contacts_title;
  public static int TITLE_WITH_CONTACT = R.string.title_with_contact;
  /**
   * Reads R.string.owner, the same entry that the owner field reads further down. The two are
   * separate variables that start equal, and reassigning one leaves the other unchanged.
   */
  public static int _owner = R.string.owner;
  /**
   * The field holds only the int copied from R.string. Any placeholders the format text expects
   * are defined by that resource, not by anything in this class.
   */
  public static int aboutTitleFormat = R.string.about_title_format;
  public static int accountLockedMessage = R.string.account_locked_message;
  public static int active_filters = R.string.active_filters;
  public static int activities = R.string.activities;
  public static int activities_owned_label = R.string.activities_owned_label;
  public static int activities_title = R.string.activities_title;
  public static int activityDeleted = R.string.activity_deleted;
  public static int activityDescription = R.string.activity_description;
  public static int activityFilterButton = R.string.activity_filter_button;
  public static int activityFilterEmptyButton = R.string.activity_filter_empty_button;
  public static int activityFilterEmptySubtitle = R.string.activity_filter_empty_subtitle;
  public static int activityFilterEmptyTitle = R.string.activity_filter_empty_title;
  public static int activityFilterMessage = R.string.activity_filter_message;
  public static int activityFilterTitle = R.string.activity_filter_title;
  public static int activityFirstToggleTitle = R.string.activity_first_toggle_title;
  public static int activityListEmptyDescription = R.string.activity_list_empty_description;
  public static int activityListEmptyTitle = R.string.activity_list_empty_title;
  public static int activityListHint = R.string.activity_list_hint;
  public static int activityListTitle = R.string.activity_list_title;
  public static int activityMarkedDone = R.string.activity_marked_done;
  public static int activityOfflineDescription = R.string.activity_offline_description;
  public static int activityOfflineHint = R.string.activity_offline_hint;
  public static int activityOfflineMessage = R.string.activity_offline_message;
  public static int activityOfflineSubtitle = R.string.activity_offline_subtitle;
  public static int activityOfflineTitle = R.string.activity_offline_title;
  public static int activityTitle = R.string.activity_title;
  public static int activityTypeAll = R.string.activity_type_all;
  public static int activityTypeHeader = R.string.activity_type_header;
  public static int activityTypes = R.string.activity_types;
  /**
   * This is the second field reading R.string.activity_deleted, alongside activityDeleted. Both
   * begin with the same int, but since neither is final, code comparing them cannot rely on them
   * staying equal.
   */
  public static int activity_deleted = R.string.activity_deleted;
  public static int activity_file_open = R.string.activity_file_open;
  public static int activity_filters = R.string.activity_filters;
  /**
   * Reads the same entry as activityMarkedDone. Which of the two names a caller uses makes no
   * difference to the value until one of them is reassigned.
   */
  public static int activity_marked_done = R.string.activity_marked_done;
  public static int addActivity = R.string.add_activity;
  public static int addActivityTitle = R.string.add_activity_title;
  public static int addAudioNoteTitle = R.string.add_audio_note_title;
  public static int addButtonText = R.string.add_button_text;
  public static int addFileTitle = R.string.add_file_title;
  public static int addNoteTitle = R.string.add_note_title;
  public static int addPhotoTitle = R.string.add_photo_title;
  public static int addProject = R.string.add_project;
  public static int addTask = R.string.add_task;
  /**
   * Shares R.string.add_activity with addActivity. Both are initialized from that single source in
   * declaration order, addActivity first.
   */
  public static int add_activity = R.string.add_activity;
  public static int add_deal = R.string.add_deal;
  public static int add_person = R.string.add_person;
  public static int addressFieldsTitle = R.string.address_fields_title;
  public static int aggregatedCountOverflow = R.string.aggregated_count_overflow;
  public static int allContactsGroupName = R.string.all_contacts_group_name;
  public static int allDayReminderDialogTitle = R.string.all_day_reminder_dialog_title;
  public static int allPipelines = R.string.all_pipelines;
  public static int allUsersLabel = R.string.all_users_label;
  public static int analyticsSubtitle = R.string.analytics_subtitle;
  public static int analyticsTitle = R.string.analytics_title;
  public static int apply = R.string.apply;
  public static int apply_filters = R.string.apply_filters;
  public static int archivedDeals = R.string.archived_deals;
  public static int archivedLabel = R.string.archived_label;
  public static int archivedLeads = R.string.archived_leads;
  public static int archivedSuffix = R.string.archived_suffix;
  public static int asterisk = R.string.asterisk;
  public static int audioNoteTitleFormat = R.string.audio_note_title_format;
  public static int audio_note_duration = R.string.audio_note_duration;
  public static int audio_note_position = R.string.audio_note_position;
  public static int backDescription = R.string.back_description;
  public static int banner_allow = R.string.banner_allow;
  public static int banner_dismiss = R.string.banner_dismiss;
  public static int business_card_dont_show_again = R.string.business_card_dont_show_again;
  public static int business_card_error_message = R.string.business_card_error_message;
  public static int business_card_error_retry = R.string.business_card_error_retry;
  public static int business_card_error_title = R.string.business_card_error_title;
  public static int business_card_point_1 = R.string.business_card_point_1;
  public static int business_card_point_2 = R.string.business_card_point_2;
  public static int business_card_point_3 = R.string.business_card_point_3;
  public static int business_card_title = R.string.business_card_title;
  public static int business_card_try_now = R.string.business_card_try_now;
  public static int calendarInviteMessage = R.string.calendar_invite_message;
  public static int calendarInviteSubtitle = R.string.calendar_invite_subtitle;
  public static int calendarInviteTitle = R.string.calendar_invite_title;
  public static int callBack = R.string.call_back;
  public static int callLoggingDecline = R.string.call_logging_decline;
  public static int callLoggingEnable = R.string.call_logging_enable;
  public static int callLoggingTitle = R.string.call_logging_title;
  public static int callSummaryNotificationDescription = R.string.call_summary_notification_description;
  public static int callSummaryNotificationTitle = R.string.call_summary_notification_title;
  public static int callingSubtitle = R.string.calling_subtitle;
  public static int callingTitle = R.string.calling_title;
  public static int cameraError = R.string.camera_error;
  public static int cameraNotAvailable = R.string.camera_not_available;
  public static int canEditDialogTitle = R.string.can_edit_dialog_title;
  public static int cancel = R.string.cancel;
  public static int cancelButton = R.string.cancel_button;
  /**
   * canceled and cancelled read two different R.string fields, so their ints can differ, and they
   * may map to different text.
   */
  public static int canceled = R.string.canceled;
  public static int cancelled = R.string.cancelled;
  public static int cannotMarkAllAsReadOffline = R.string.cannot_mark_all_as_read_offline;
  public static int cannotOpenNotificationOffline = R.string.cannot_open_notification_offline;
  public static int cant_add_read_only_admin = R.string.cant_add_read_only_admin;
  public static int cant_add_read_only_regular = R.string.cant_add_read_only_regular;
  public static int cant_edit_other_user = R.string.cant_edit_other_user;
  public static int cant_edit_read_only = R.string.cant_edit_read_only;
  public static int cardTitle = R.string.card_title;
  public static int cesSnackbarMessage = R.string.ces_snackbar_message;
  public static int cesTitleBusinessCard = R.string.ces_title_business_card;
  public static int cesTitleEmailLinked = R.string.ces_title_email_linked;
  public static int cesTitleInsights = R.string.ces_title_insights;
  public static int cesTitleItemAdded = R.string.ces_title_item_added;
  public static int cesTitleLeadToDeal = R.string.ces_title_lead_to_deal;
  public static int cesTitleTemplateEmailSent = R.string.ces_title_template_email_sent;
  public static int clearConfirmation = R.string.clear_confirmation;
  public static int clearContentDescription = R.string.clear_content_description;
  public static int clearFilters = R.string.clear_filters;
  public static int clearTimeLabel = R.string.clear_time_label;
  /**
   * Duplicates clearFilters: both fields copy R.string.clear_filters and start equal. They are
   * independent static variables afterwards.
   */
  public static int clear_filters = R.string.clear_filters;
  /**
   * Despite its name, this field holds an int copied from R.string, not a URL or any other text.
   * The same holds for the other fields here whose names end in url.
   */
  public static int close_button_url = R.string.close_button_url;
  public static int collecting_data = R.string.collecting_data;
  public static int comments = R.string.comments;
  public static int comments_label = R.string.comments_label;
  public static int companyDomainMessage = R.string.company_domain_message;
  public static int companyNameFormat = R.string.company_name_format;
  public static int companySwitchError = R.string.company_switch_error;
  public static int company_not_verified = R.string.company_not_verified;
  public static int company_paused = R.string.company_paused;
  public static int company_picker_title = R.string.company_picker_title;
  /**
   * Same source as companySwitchError, R.string.company_switch_error. Two names map to one entry,
   * but changing either field affects only that field.
   */
  public static int company_switch_error = R.string.company_switch_error;
  public static int company_trial_expired = R.string.company_trial_expired;
  public static int company_unavailable = R.string.company_unavailable;
  public static int completed = R.string.completed;
  public static int confirm_dialog_message = R.string.confirm_dialog_message;
  public static int confirm_dialog_negative = R.string.confirm_dialog_negative;
  public static int confirm_dialog_positive = R.string.confirm_dialog_positive;
  public static int confirmationDialogMessage = R.string.confirmation_dialog_message;
  public static int confirmationDialogNegative = R.string.confirmation_dialog_negative;
  public static int confirmationDialogPositive = R.string.confirmation_dialog_positive;
  public static int contactImportErrorButton = R.string.contact_import_error_button;
  public static int contactImportErrorTitle = R.string.contact_import_error_title;
  public static int contactImportTitle = R.string.contact_import_title;
  public static int contactSupportButton = R.string.contact_support_button;
  public static int contactsListTitle = R.string.contacts_list_title;
  public static int continueWithoutTemplate = R.string.continue_without_template;
  public static int could_not_open_file = R.string.could_not_open_file;
  public static int countOverflowLabel = R.string.count_overflow_label;
  public static int createdLabel = R.string.created_label;
  public static int createdTitle = R.string.created_title;
  public static int currencies = R.string.currencies;
  public static int currency = R.string.currency;
  public static int currencyHint = R.string.currency_hint;
  public static int currencyIcon = R.string.currency_icon;
  public static int custom = R.string.custom;
  public static int customFields = R.string.custom_fields;
  public static int customFieldsRequiredEditable = R.string.custom_fields_required_editable;
  public static int customFieldsRequiredReadOnly = R.string.custom_fields_required_read_only;
  public static int dataConsentDescription = R.string.data_consent_description;
  public static int dataConsentSubmit = R.string.data_consent_submit;
  public static int dataConsentTitle = R.string.data_consent_title;
  public static int dataConsentToggleDescription = R.string.data_consent_toggle_description;
  public static int dataConsentToggleTitle = R.string.data_consent_toggle_title;
  public static int data_cannot_be_changed = R.string.data_cannot_be_changed;
  public static int dateLabel = R.string.date_label;
  public static int dateRangeFormat = R.string.date_range_format;
  public static int dateTomorrow = R.string.date_tomorrow;
  public static int date_reminder_title = R.string.date_reminder_title;
  public static int date_time_reminder_title = R.string.date_time_reminder_title;
  public static int deactivatedUserHeader = R.string.deactivated_user_header;
  public static int deactivated_user_label = R.string.deactivated_user_label;
  public static int dealCappingLimitReached = R.string.deal_capping_limit_reached;
  public static int dealCappingLimitWarning = R.string.deal_capping_limit_warning;
  public static int dealDescription = R.string.deal_description;
  public static int dealFirstToggleTitle = R.string.deal_first_toggle_title;
  public static int dealHeaderEdit = R.string.deal_header_edit;
  public static int dealOfflineError = R.string.deal_offline_error;
  public static int dealProductsTitle = R.string.deal_products_title;
  public static int dealSecondToggleTitle = R.string.deal_second_toggle_title;
  public static int dealTitle = R.string.deal_title;
  public static int deal_change_status = R.string.deal_change_status;
  public static int deal_edit_probability = R.string.deal_edit_probability;
  public static int deal_edit_value = R.string.deal_edit_value;
  public static int deal_edit_value_label_field = R.string.deal_edit_value_label_field;
  public static int deal_modal_creation_card_title = R.string.deal_modal_creation_card_title;
  public static int deal_name_title = R.string.deal_name_title;
  public static int deal_status_lost = R.string.deal_status_lost;
  public static int deal_status_open = R.string.deal_status_open;
  public static int deal_status_won = R.string.deal_status_won;
  public static int deal_title_for_association = R.string.deal_title_for_association;
  public static int deal_title_hint = R.string.deal_title_hint;
  public static int deals = R.string.deals;
  public static int deals_followed_label = R.string.deals_followed_label;
  public static int deals_owned_label = R.string.deals_owned_label;
  public static int deals_title = R.string.deals_title;
  public static int deepLinkFallbackMessage = R.string.deep_link_fallback_message;
  public static int defaultMessage = R.string.default_message;
  public static int delete = R.string.delete;
  public static int deleteFileMessage = R.string.delete_file_message;
  public static int deleteFileTitle = R.string.delete_file_title;
  public static int delete_button_url = R.string.delete_button_url;
  public static int delete_note_message = R.string.delete_note_message;
  public static int delete_note_title = R.string.delete_note_title;
  public static int deletedLabel = R.string.deleted_label;
  public static int deletedUser = R.string.deleted_user;
  public static int description = R.string.description;
  public static int detailNegative = R.string.detail_negative;
  public static int detailPositive = R.string.detail_positive;
  public static int dialogCancelButton = R.string.dialog_cancel_button;
  public static int dialogConfirmButton = R.string.dialog_confirm_button;
  public static int discard = R.string.discard;
  public static int discardChangesMessage = R.string.discard_changes_message;
  public static int discardChangesTitle = R.string.discard_changes_title;
  public static int dismiss = R.string.dismiss;
  public static int dismissLabel = R.string.dismiss_label;
  public static int dm__error__encountered = R.string.dm_error_encountered;
  public static int duplicateMessage = R.string.duplicate_message;
  public static int duplicateTitle = R.string.duplicate_title;
  public static int duplicatesFound = R.string.duplicates_found;
  public static int duplicatesTitle = R.string.duplicates_title;
  public static int editLead = R.string.edit_lead;
  public static int editNotAllowedMessage = R.string.edit_not_allowed_message;
  public static int edit_deal = R.string.edit_deal;
  public static int edit_permission_warning = R.string.edit_permission_warning;
  public static int editableDialogMessage = R.string.editable_dialog_message;
  public static int editableDialogTitle = R.string.editable_dialog_title;
  public static int edited = R.string.edited;
  public static int email = R.string.email;
  public static int emailLabel = R.string.email_label;
  public static int emailNotVerifiedMessage = R.string.email_not_verified_message;
  public static int emailTemplates = R.string.email_templates;
  public static int emptyAssociation = R.string.empty_association;
  public static int emptyDefaultSubtitle = R.string.empty_default_subtitle;
  public static int emptyFieldMessage = R.string.empty_field_message;
  public static int emptyFolderTitle = R.string.empty_folder_title;
  public static int emptyFollowersTitle = R.string.empty_followers_title;
  public static int emptyListTitle = R.string.empty_list_title;
  public static int emptyOrganizationText = R.string.empty_organization_text;
  public static int emptyPersonText = R.string.empty_person_text;
  public static int emptyPipelinesTitle = R.string.empty_pipelines_title;
  public static int emptySearchSubtitle = R.string.empty_search_subtitle;
  public static int emptyTaskListTitle = R.string.empty_task_list_title;
  public static int endDateLabel = R.string.end_date_label;
  public static int endTimeLabel = R.string.end_time_label;
  public static int everyone = R.string.everyone;
  public static int exitDialogConfirm = R.string.exit_dialog_confirm;
  public static int exitDialogMessage = R.string.exit_dialog_message;
  public static int exitDialogTitle = R.string.exit_dialog_title;
  public static int exp_date_time = R.string.exp_date_time;
  public static int expectedCloseDate = R.string.expected_close_date;
  public static int expected_deals = R.string.expected_deals;
  public static int expected_deals_see_all = R.string.expected_deals_see_all;
  public static int expected_deals_title = R.string.expected_deals_title;
  public static int external_link_url = R.string.external_link_url;
  public static int featureCapMessage = R.string.feature_cap_message;
  public static int feedbackMessageHint = R.string.feedback_message_hint;
  public static int feedbackMessageTitle = R.string.feedback_message_title;
  public static int file_could_not_be_opened = R.string.file_could_not_be_opened;
  public static int file_page_url = R.string.file_page_url;
  public static int file_unavailable_offline = R.string.file_unavailable_offline;
  public static int files = R.string.files;
  public static int filter = R.string.filter;
  public static int filterAction = R.string.filter_action;
  public static int filterActivities = R.string.filter_activities;
  public static int filterAll = R.string.filter_all;
  public static int filterAllItems = R.string.filter_all_items;
  public static int filterBarLabel = R.string.filter_bar_label;
  public static int filterBarTitle = R.string.filter_bar_title;
  public static int filterEmails = R.string.filter_emails;
  public static int filterFiles = R.string.filter_files;
  public static int filterFooterTitle = R.string.filter_footer_title;
  public static int filterHeaderFirst = R.string.filter_header_first;
  public static int filterHeaderSecond = R.string.filter_header_second;
  public static int filterHeaderThird = R.string.filter_header_third;
  public static int filterHeaderTitle = R.string.filter_header_title;
  public static int filterLabel = R.string.filter_label;
  public static int filterNoResults = R.string.filter_no_results;
  public static int filterNotes = R.string.filter_notes;
  public static int filterSectionTitle = R.string.filter_section_title;
  public static int filterTitle = R.string.filter_title;
  /**
   * Second copy of R.string.filter_label after filterLabel. Both hold the same int from class
   * initialization onward unless one is assigned.
   */
  public static int filter_label = R.string.filter_label;
  public static int filters = R.string.filters;
  public static int filtersPrefix = R.string.filters_prefix;
  public static int finishButton = R.string.finish_button;
  public static int finishTitle = R.string.finish_title;
  public static int firstFilterSectionHeader = R.string.first_filter_section_header;
  public static int firstFilterSectionTitle = R.string.first_filter_section_title;
  public static int firstFolder = R.string.first_folder;
  public static int firstHeaderTitle = R.string.first_header_title;
  public static int followersTitle = R.string.followers_title;
  public static int forcedUpdateButton = R.string.forced_update_button;
  public static int forcedUpdateMessage = R.string.forced_update_message;
  public static int forcedUpdateTitle = R.string.forced_update_title;
  public static int formulaError = R.string.formula_error;
  public static int formulaLabel = R.string.formula_label;
  public static int formulaMissingFields = R.string.formula_missing_fields;
  public static int formulaOffline = R.string.formula_offline;
  public static int formulaSuccess = R.string.formula_success;
  public static int forwardBodyHeader = R.string.forward_body_header;
  public static int forwardSubjectFormat = R.string.forward_subject_format;
  public static int fourthFilterSectionHeader = R.string.fourth_filter_section_header;
  public static int fourthFilterSectionTitle = R.string.fourth_filter_section_title;
  public static int fromExistingContactFilterBarLabel = R.string.from_existing_contact_filter_bar_label;
  public static int fromExistingContactFilterLabel = R.string.from_existing_contact_filter_label;
  public static int genericError = R.string.generic_error;
  public static int genericErrorMessage = R.string.generic_error_message;
  public static int googleSignUpMessage = R.string.google_sign_up_message;
  public static int groupsDialogCancel = R.string.groups_dialog_cancel;
  public static int groupsDialogConfirm = R.string.groups_dialog_confirm;
  public static int groupsDialogTitle = R.string.groups_dialog_title;
  public static int guestsHeaderAccepted = R.string.guests_header_accepted;
  public static int guestsHeaderAdded = R.string.guests_header_added;
  public static int guestsHeaderDeclined = R.string.guests_header_declined;
  public static int guestsHeaderMaybe = R.string.guests_header_maybe;
  public static int guestsHeaderPending = R.string.guests_header_pending;
  public static int guestsHeaderRecents = R.string.guests_header_recents;
  public static int guestsHeaderSuggested = R.string.guests_header_suggested;
  public static int guestsLockedWhileSaving = R.string.guests_locked_while_saving;
  public static int guestsSearchHint = R.string.guests_search_hint;
  public static int guestsUnavailable = R.string.guests_unavailable;
  public static int guests_separator = R.string.guests_separator;
  public static int hasDealFilterBarLabel = R.string.has_deal_filter_bar_label;
  public static int hasDealFilterLabel = R.string.has_deal_filter_label;
  public static int hasNoDealFilterBarLabel = R.string.has_no_deal_filter_bar_label;
  public static int hasNoDealFilterLabel = R.string.has_no_deal_filter_label;
  public static int hasOpenDealFilterBarLabel = R.string.has_open_deal_filter_bar_label;
  public static int hasOpenDealFilterLabel = R.string.has_open_deal_filter_label;
  public static int headerDefaultTitle = R.string.header_default_title;
  public static int headerTypeTwoTitle = R.string.header_type_two_title;
  public static int headerTypeZeroTitle = R.string.header_type_zero_title;
  public static int hideDetails = R.string.hide_details;
  public static int html_page_url = R.string.html_page_url;
  public static int infoMessage = R.string.info_message;
  public static int insightsTitle = R.string.insights_title;
  public static int inviteWarningDisabled = R.string.invite_warning_disabled;
  public static int inviteWarningEnabled = R.string.invite_warning_enabled;
  public static int jobLabel = R.string.job_label;
  public static int jobTitleLabel = R.string.job_title_label;
  public static int aircall = R.string.aircall;
  public static int justcall = R.string.justcall;
  public static int keep_editing = R.string.keep_editing;
  public static int labelHome = R.string.label_home;
  public static int labelLimitReached = R.string.label_limit_reached;
  public static int labelMobile = R.string.label_mobile;
  public static int labelOther = R.string.label_other;
  public static int labelWork = R.string.label_work;
  public static int label_picker_title = R.string.label_picker_title;
  public static int label_placeholder = R.string.label_placeholder;
  public static int label_read_only_deal = R.string.label_read_only_deal;
  public static int label_read_only_lead = R.string.label_read_only_lead;
  public static int label_read_only_organization = R.string.label_read_only_organization;
  public static int label_read_only_person = R.string.label_read_only_person;
  public static int labels_empty_description = R.string.labels_empty_description;
  public static int labels_empty_title = R.string.labels_empty_title;
  public static int languageTitle = R.string.language_title;
  public static int lastSyncedFormat = R.string.last_synced_format;
  public static int leadDescription = R.string.lead_description;
  public static int leadFirstToggleTitle = R.string.lead_first_toggle_title;
  public static int leadInactiveMessage = R.string.lead_inactive_message;
  public static int leadLabels = R.string.lead_labels;
  public static int leadLabelsTitle = R.string.lead_labels_title;
  public static int leadOfflineError = R.string.lead_offline_error;
  public static int leadTitle = R.string.lead_title;
  public static int leadValue = R.string.lead_value;
  public static int leads = R.string.leads;
  public static int leadsLabelsMessage = R.string.leads_labels_message;
  public static int leadsLabelsTitle = R.string.leads_labels_title;
  public static int leads_owned_label = R.string.leads_owned_label;
  public static int leads_title = R.string.leads_title;
  public static int leave = R.string.leave;
  public static int limit_reached_message = R.string.limit_reached_message;
  public static int limit_reached_title = R.string.limit_reached_title;
  public static int linkDealOrLead = R.string.link_deal_or_lead;
  public static int linkOrganization = R.string.link_organization;
  public static int linkPerson = R.string.link_person;
  public static int loadingDialogMessage = R.string.loading_dialog_message;
  public static int loadingDialogTitle = R.string.loading_dialog_title;
  public static int loading_progress_label = R.string.loading_progress_label;
  public static int locationPickerTitle = R.string.location_picker_title;
  public static int locationSavedMessage = R.string.location_saved_message;
  public static int lockedLabel = R.string.locked_label;
  public static int logOut = R.string.log_out;
  public static int loginDialogTitle = R.string.login_dialog_title;
  public static int lost = R.string.lost;
  public static int lostDeals = R.string.lost_deals;
  public static int lostReasonDialogText = R.string.lost_reason_dialog_text;
  public static int lostReasonDialogTitle = R.string.lost_reason_dialog_title;
  public static int lostReasonScreenTitle = R.string.lost_reason_screen_title;
  public static int mailArchiveMessage = R.string.mail_archive_message;
  public static int mailArchiveTitle = R.string.mail_archive_title;
  public static int mailBcc = R.string.mail_bcc;
  public static int mailCc = R.string.mail_cc;
  public static int mailChooserTitle = R.string.mail_chooser_title;
  public static int mailFilterButton = R.string.mail_filter_button;
  public static int mailFilterMessage = R.string.mail_filter_message;
  public static int mailFilterTitle = R.string.mail_filter_title;
  public static int mailFoldersTitle = R.string.mail_folders_title;
  public static int mailFrom = R.string.mail_from;
  public static int mailInboxBccHint = R.string.mail_inbox_bcc_hint;
  public static int mailInboxBccMessage = R.string.mail_inbox_bcc_message;
  public static int mailInboxBccTitle = R.string.mail_inbox_bcc_title;
  public static int mailInboxMessage = R.string.mail_inbox_message;
  public static int mailInboxTitle = R.string.mail_inbox_title;
  public static int mailOfflineHint = R.string.mail_offline_hint;
  public static int mailOfflineMessage = R.string.mail_offline_message;
  public static int mailOfflineTitle = R.string.mail_offline_title;
  public static int mailSentMessage = R.string.mail_sent_message;
  public static int mailSentTitle = R.string.mail_sent_title;
  public static int mailTo = R.string.mail_to;
  public static int mailUnlockButton = R.string.mail_unlock_button;
  public static int mailUnlockMessage = R.string.mail_unlock_message;
  public static int mailUnlockTitle = R.string.mail_unlock_title;
  public static int mapOverlayTitle = R.string.map_overlay_title;
  public static int markOpen = R.string.mark_open;
  public static int mark_as_done = R.string.mark_as_done;
  public static int mentions = R.string.mentions;
  public static int mentionsAndCommentsDescription = R.string.mentions_and_comments_description;
  public static int mentionsAndCommentsFirstToggleTitle = R.string.mentions_and_comments_first_toggle_title;
  public static int mentionsAndCommentsSecondToggleTitle = R.string.mentions_and_comments_second_toggle_title;
  public static int mentionsAndCommentsTitle = R.string.mentions_and_comments_title;
  /**
   * Mirrors mentionsAndCommentsTitle, since both read R.string.mentions_and_comments_title. The
   * camel-case and snake-case names are distinct variables despite sharing a source.
   */
  public static int mentions_and_comments_title = R.string.mentions_and_comments_title;
  public static int mentions_label = R.string.mentions_label;
  public static int missedCallTitle = R.string.missed_call_title;
  public static int moreSuffix = R.string.more_suffix;
  public static int move_up_button_url = R.string.move_up_button_url;
  public static int nameLabel = R.string.name_label;
  public static int nameSuffix = R.string.name_suffix;
  public static int nameSuffixFormat = R.string.name_suffix_format;
  public static int native_phone = R.string.native_phone;
  public static int navigationIconDescription = R.string.navigation_icon_description;
  public static int nextWeek = R.string.next_week;
  public static int nfc_licenses_header = R.string.nfc_licenses_header;
  public static int noAppFound = R.string.no_app_found;
  public static int noConnectionHint = R.string.no_connection_hint;
  public static int noConnectionMessage = R.string.no_connection_message;
  public static int noConnectionTitle = R.string.no_connection_title;
  public static int noContactsHint = R.string.no_contacts_hint;
  public static int noContactsMessage = R.string.no_contacts_message;
  public static int noContactsTitle = R.string.no_contacts_title;
  public static int noEditPermission = R.string.no_edit_permission;
  public static int noFilterResultsMessage = R.string.no_filter_results_message;
  public static int noFilterResultsTitle = R.string.no_filter_results_title;
  public static int noNameText = R.string.no_name_text;
  public static int noOwner = R.string.no_owner;
  public static int noParticipants = R.string.no_participants;
  public static int noPhase = R.string.no_phase;
  public static int noProject = R.string.no_project;
  public static int noResultsDescription = R.string.no_results_description;
  public static int noResultsTitle = R.string.no_results_title;
  public static int noSender = R.string.no_sender;
  public static int noStagesTitle = R.string.no_stages_title;
  public static int noSubject = R.string.no_subject;
  public static int noTemplatesHint = R.string.no_templates_hint;
  public static int noTemplatesMessage = R.string.no_templates_message;
  public static int noTemplatesTitle = R.string.no_templates_title;
  public static int no_app_to_open_file = R.string.no_app_to_open_file;
  public static int no_deal_history = R.string.no_deal_history;
  public static int no_guests = R.string.no_guests;
  public static int no_users = R.string.no_users;
  public static int none = R.string.none;
  public static int none_selected_label = R.string.none_selected_label;
  public static int norroRixButton = R.string.norro_rix_button;
  public static int notSharedFilterLabel = R.string.not_shared_filter_label;
  public static int noteSizeError = R.string.note_size_error;
  public static int noteSizeWarning = R.string.note_size_warning;
  public static int note_booster_suffix_audio = R.string.note_booster_suffix_audio;
  public static int note_booster_suffix_ocr = R.string.note_booster_suffix_ocr;
  public static int note_created = R.string.note_created;
  public static int note_deleted = R.string.note_deleted;
  public static int note_save_failed = R.string.note_save_failed;
  public static int note_updated = R.string.note_updated;
  public static int notesFormat = R.string.notes_format;
  public static int notesLimitError = R.string.notes_limit_error;
  public static int notificationConfirm = R.string.notification_confirm;
  public static int notificationDescription = R.string.notification_description;
  public static int notificationPermissionConfirm = R.string.notification_permission_confirm;
  public static int notificationPermissionDismiss = R.string.notification_permission_dismiss;
  public static int notificationPermissionMessage = R.string.notification_permission_message;
  public static int notificationPermissionTitle = R.string.notification_permission_title;
  public static int notification_action_comment_deal = R.string.notification_action_comment_deal;
  public static int notification_action_comment_organization = R.string.notification_action_comment_organization;
  public static int notification_action_comment_person = R.string.notification_action_comment_person;
  public static int notification_action_default = R.string.notification_action_default;
  public static int notification_action_mention_comment_deal = R.string.notification_action_mention_comment_deal;
  public static int notification_action_mention_comment_organization = R.string.notification_action_mention_comment_organization;
  public static int notification_action_mention_comment_person = R.string.notification_action_mention_comment_person;
  public static int notification_action_mention_note_deal = R.string.notification_action_mention_note_deal;
  public static int notification_action_mention_note_lead = R.string.notification_action_mention_note_lead;
  public static int notification_action_mention_note_organization = R.string.notification_action_mention_note_organization;
  public static int notification_action_mention_note_person = R.string.notification_action_mention_note_person;
  public static int notification_hidden_sender = R.string.notification_hidden_sender;
  public static int notification_permission_banner_message = R.string.notification_permission_banner_message;
  public static int notificationsLoadingFailed = R.string.notifications_loading_failed;
  public static int notificationsSubtitle = R.string.notifications_subtitle;
  public static int notificationsTitle = R.string.notifications_title;
  /**
   * Reads R.string.notifications_title, the same entry as notificationsTitle directly above, so
   * both start with identical ints.
   */
  public static int notifications_title = R.string.notifications_title;
  public static int off = R.string.off;
  public static int offlineMessage = R.string.offline_message;
  public static int offlineNoteWarning = R.string.offline_note_warning;
  /**
   * Shares R.string.offline_message with offlineMessage. Assigning to either one later leaves the
   * other holding the original int.
   */
  public static int offline_message = R.string.offline_message;
  public static int offline_title = R.string.offline_title;
  public static int ok = R.string.ok;
  public static int okButton = R.string.ok_button;
  public static int onlineMessage = R.string.online_message;
  public static int onlyWithAttachmentFilterBarLabel = R.string.only_with_attachment_filter_bar_label;
  public static int onlyWithAttachmentFilterLabel = R.string.only_with_attachment_filter_label;
  public static int openDeals = R.string.open_deals;
  public static int openDealsLimitReachedButton = R.string.open_deals_limit_reached_button;
  public static int openDealsLimitReachedMessage = R.string.open_deals_limit_reached_message;
  public static int openDealsLimitReachedTitle = R.string.open_deals_limit_reached_title;
  public static int openLeads = R.string.open_leads;
  public static int optionMenuLabel = R.string.option_menu_label;
  public static int orgLabel = R.string.org_label;
  public static int organizationDescription = R.string.organization_description;
  public static int organizationDialogConfirmButton = R.string.organization_dialog_confirm_button;
  public static int organizationDialogMessage = R.string.organization_dialog_message;
  public static int organizationDialogTitle = R.string.organization_dialog_title;
  public static int organizationFirstToggleTitle = R.string.organization_first_toggle_title;
  public static int organizationLabel = R.string.organization_label;
  public static int organizationSecondToggleTitle = R.string.organization_second_toggle_title;
  public static int organizationTitle = R.string.organization_title;
  public static int organizations = R.string.organizations;
  public static int organizations_followed_label = R.string.organizations_followed_label;
  public static int organizations_owned_label = R.string.organizations_owned_label;
  public static int organizations_title = R.string.organizations_title;
  public static int osNotSupportedDescription = R.string.os_not_supported_description;
  public static int osNotSupportedDescriptionWithDate = R.string.os_not_supported_description_with_date;
  public static int osNotSupportedTitle = R.string.os_not_supported_title;
  public static int otherHeaderTitle = R.string.other_header_title;
  public static int otherReason = R.string.other_reason;
  public static int overdueActivitiesTab = R.string.overdue_activities_tab;
  public static int overdueActivitiesTitle = R.string.overdue_activities_title;
  public static int overdueDealsTab = R.string.overdue_deals_tab;
  public static int overdueDealsTitle = R.string.overdue_deals_title;
  public static int overdueItemsTitle = R.string.overdue_items_title;
  public static int owned_and_followed_entities = R.string.owned_and_followed_entities;
  public static int owned_and_followed_format = R.string.owned_and_followed_format;
  /**
   * Second reader of R.string.owner, the first being _owner near the top of this list. Because
   * initialization runs top to bottom, _owner receives its copy before this field does.
   */
  public static int owner = R.string.owner;
  public static int ownerChangeNotAllowed = R.string.owner_change_not_allowed;
  public static int ownerDeleted = R.string.owner_deleted;
  public static int ownerFallback = R.string.owner_fallback;
  public static int ownerNameFormat = R.string.owner_name_format;
  public static int ownerTitle = R.string.owner_title;
  public static int ownerWithName = R.string.owner_with_name;
  public static int owner_permission_banner = R.string.owner_permission_banner;
  public static int page_load_error = R.string.page_load_error;
  public static int pair_format = R.string.pair_format;
  public static int parenthesis = R.string.parenthesis;
  public static int participants_title = R.string.participants_title;
  public static int peopleTitle = R.string.people_title;
  public static int permissionErrorCreateDeal = R.string.permission_error_create_deal;
  public static int permissionErrorCreateLead = R.string.permission_error_create_lead;
  public static int permissionErrorCreateOrganization = R.string.permission_error_create_organization;
  public static int permissionErrorCreatePerson = R.string.permission_error_create_person;
  public static int permissionErrorDeleteDeal = R.string.permission_error_delete_deal;
  public static int permissionErrorDeleteLead = R.string.permission_error_delete_lead;
  public static int permissionErrorDeleteOrganization = R.string.permission_error_delete_organization;
  public static int permissionErrorDeletePerson = R.string.permission_error_delete_person;
  public static int permissionErrorGeneral = R.string.permission_error_general;
  public static int permissionErrorUpdateDeal = R.string.permission_error_update_deal;
  public static int permissionErrorUpdateLead = R.string.permission_error_update_lead;
  public static int permissionErrorUpdateOrganization = R.string.permission_error_update_organization;
  public static int permissionErrorUpdatePerson = R.string.permission_error_update_person;
  public static int permissions = R.string.permissions;
  public static int personDescription = R.string.person_description;
  public static int personDetailsLabel = R.string.person_details_label;
  public static int personFirstToggleTitle = R.string.person_first_toggle_title;
  public static int personSecondToggleTitle = R.string.person_second_toggle_title;
  public static int personTitle = R.string.person_title;
  public static int person_without_name = R.string.person_without_name;
  public static int persons = R.string.persons;
  public static int persons_followed_label = R.string.persons_followed_label;
  public static int persons_owned_label = R.string.persons_owned_label;
  public static int persons_title = R.string.persons_title;
  public static int phoneLabel = R.string.phone_label;
  public static int pipelineLabel = R.string.pipeline_label;
  public static int pipelineTitle = R.string.pipeline_title;
  public static int pipelinesAndStages = R.string.pipelines_and_stages;
  public static int placeholderLabel = R.string.placeholder_label;
  public static int positionHeading = R.string.position_heading;
  public static int preferencesTitle = R.string.preferences_title;
  public static int previousStep = R.string.previous_step;
  public static int priorityHigh = R.string.priority_high;
  public static int priorityLow = R.string.priority_low;
  public static int priorityMedium = R.string.priority_medium;
  public static int priorityPlaceholder = R.string.priority_placeholder;
  public static int priorityUnknown = R.string.priority_unknown;
  public static int products = R.string.products;
  public static int projectDetailsTitle = R.string.project_details_title;
  public static int projectSaveFailed = R.string.project_save_failed;
  public static int projectsAccessRestricted = R.string.projects_access_restricted;
  public static int push = R.string.push;
  public static int pushNotificationsHeader = R.string.push_notifications_header;
  public static int push_notifications_description = R.string.push_notifications_description;
  public static int quickActionsTitle = R.string.quick_actions_title;
  public static int quotedTextSummary = R.string.quoted_text_summary;
  public static int readOnlyWarning = R.string.read_only_warning;
  public static int refreshingDialogTitle = R.string.refreshing_dialog_title;
  public static int relatedActivitiesHeader = R.string.related_activities_header;
  public static int reminderDialogTitle = R.string.reminder_dialog_title;
  public static int reminders_description = R.string.reminders_description;
  public static int reminders_header = R.string.reminders_header;
  public static int replyBodyHeader = R.string.reply_body_header;
  public static int replySubjectFormat = R.string.reply_subject_format;
  public static int requiredFieldError = R.string.required_field_error;
  public static int rescheduleTitle = R.string.reschedule_title;
  public static int reset = R.string.reset;
  public static int resetFilter = R.string.reset_filter;
  public static int restrictedOwnerMessage = R.string.restricted_owner_message;
  public static int restrictedPipelineMessage = R.string.restricted_pipeline_message;
  public static int restrictedUserError = R.string.restricted_user_error;
  public static int restrictedUserMessage = R.string.restricted_user_message;
  public static int restricted_data = R.string.restricted_data;
  public static int retry = R.string.retry;
  public static int salesAssistantTitle = R.string.sales_assistant_title;
  public static int salesListEmptySubtitle = R.string.sales_list_empty_subtitle;
  public static int salesListEmptyTitle = R.string.sales_list_empty_title;
  public static int salesListMessage = R.string.sales_list_message;
  public static int salesListTitle = R.string.sales_list_title;
  public static int priority = R.string.priority;
  public static int save = R.string.save;
  public static int saveImage = R.string.save_image;
  public static int saving = R.string.saving;
  public static int savingDialogMessage = R.string.saving_dialog_message;
  public static int savingDialogTitle = R.string.saving_dialog_title;
  public static int scanDateFormat = R.string.scan_date_format;
  public static int scanErrorMessage = R.string.scan_error_message;
  public static int scanErrorTitle = R.string.scan_error_title;
  public static int scan_business_card = R.string.scan_business_card;
  public static int scan_note_title = R.string.scan_note_title;
  public static int searchFiltersDescription = R.string.search_filters_description;
  public static int searchFiltersTitle = R.string.search_filters_title;
  public static int searchGuestsHint = R.string.search_guests_hint;
  public static int searchHint = R.string.search_hint;
  public static int searchPlaceholder = R.string.search_placeholder;
  public static int searchToolbarText = R.string.search_toolbar_text;
  public static int search_no_results = R.string.search_no_results;
  public static int secondFilterSectionHeader = R.string.second_filter_section_header;
  public static int secondFilterSectionTitle = R.string.second_filter_section_title;
  public static int secondFolder = R.string.second_folder;
  public static int selectedPlaceholder = R.string.selected_placeholder;
  public static int self = R.string.self;
  public static int separator = R.string.separator;
  public static int sessionExpiredMessage = R.string.session_expired_message;
  public static int sharedFilterLabel = R.string.shared_filter_label;
  public static int signUpWithGoogleButton = R.string.sign_up_with_google_button;
  /**
   * Like the other url-named fields, this holds an int from R.string rather than an address
   * string.
   */
  public static int signupUserUrl = R.string.signup_user_url;
  public static int singleOptionTitle = R.string.single_option_title;
  public static int size_error_message = R.string.size_error_message;
  public static int size_error_title = R.string.size_error_title;
  public static int sliding_panel_menu_lead = R.string.sliding_panel_menu_lead;
  public static int sliding_panel_menu_new_lead = R.string.sliding_panel_menu_new_lead;
  public static int sliding_panel_menu_organization = R.string.sliding_panel_menu_organization;
  public static int snackBarMessage = R.string.snack_bar_message;
  public static int snackbarIconDescription = R.string.snackbar_icon_description;
  public static int sortAlphabeticallySubtitle = R.string.sort_alphabetically_subtitle;
  public static int sortAlphabeticallyTitle = R.string.sort_alphabetically_title;
  public static int stage = R.string.stage;
  public static int stageChangeNotAllowedMessage = R.string.stage_change_not_allowed_message;
  public static int stageLabel = R.string.stage_label;
  public static int startDateLabel = R.string.start_date_label;
  public static int startTimeLabel = R.string.start_time_label;
  public static int statusAll = R.string.status_all;
  public static int statusAllLabel = R.string.status_all_label;
  public static int statusDoneLabel = R.string.status_done_label;
  public static int statusFalse = R.string.status_false;
  public static int statusHeader = R.string.status_header;
  public static int statusTrue = R.string.status_true;
  public static int submit = R.string.submit;
  public static int subtitleNegative = R.string.subtitle_negative;
  public static int subtitlePositive = R.string.subtitle_positive;
  public static int summary = R.string.summary;
  public static int supportUrl = R.string.support_url;
  /**
   * Duplicates supportUrl: both copy R.string.support_url and are independent non-final variables
   * after initialization.
   */
  public static int support_url = R.string.support_url;
  public static int switchCompany = R.string.switch_company;
  public static int switch_company_url_format = R.string.switch_company_url_format;
  public static int tabOrganizations = R.string.tab_organizations;
  public static int tabPeople = R.string.tab_people;
  public static int tab_title_activities = R.string.tab_title_activities;
  public static int tab_title_details = R.string.tab_title_details;
  public static int tab_title_overview = R.string.tab_title_overview;
  public static int takeNotesConfirm = R.string.take_notes_confirm;
  public static int taskSaveError = R.string.task_save_error;
  public static int teamAll = R.string.team_all;
  public static int teamHeader = R.string.team_header;
  public static int teams = R.string.teams;
  public static int thanksMessage = R.string.thanks_message;
  public static int themeDark = R.string.theme_dark;
  public static int themeLight = R.string.theme_light;
  public static int themeSystem = R.string.theme_system;
  public static int themeTitle = R.string.theme_title;
  public static int thirdFilterSectionHeader = R.string.third_filter_section_header;
  public static int thirdFilterSectionTitle = R.string.third_filter_section_title;
  public static int thirdFolder = R.string.third_folder;
  public static int thisEvening = R.string.this_evening;
  public static int threadArchived = R.string.thread_archived;
  public static int threadUnarchived = R.string.thread_unarchived;
  public static int timeLabel = R.string.time_label;
  public static int timelineAll = R.string.timeline_all;
  public static int timelineEmptyDeal = R.string.timeline_empty_deal;
  public static int timelineEmptyLead = R.string.timeline_empty_lead;
  public static int timelineHeader = R.string.timeline_header;
  public static int timelineTitleHistory = R.string.timeline_title_history;
  public static int timelineTitlePlanned = R.string.timeline_title_planned;
  public static int title = R.string.title;
  public static int titleNegative = R.string.title_negative;
  public static int titleNoRating = R.string.title_no_rating;
  public static int titlePositive = R.string.title_positive;
  public static int title_archived_projects = R.string.title_archived_projects;
  public static int title_templates = R.string.title_templates;
  public static int title_view_projects = R.string.title_view_projects;
  public static int toLabel = R.string.to_label;
  public static int toMeFilterLabel = R.string.to_me_filter_label;
  public static int today = R.string.today;
  public static int todayAt = R.string.today_at;
  public static int tomorrow = R.string.tomorrow;
  public static int tomorrowAt = R.string.tomorrow_at;
  public static int toolbarTitle = R.string.toolbar_title;
  public static int trailingLabel = R.string.trailing_label;
  public static int twoValuesFormat = R.string.two_values_format;
  public static int type = R.string.type;
  public static int undo = R.string.undo;
  public static int unfilledFieldsCount = R.string.unfilled_fields_count;
  public static int unfilledFieldsMessage = R.string.unfilled_fields_message;
  public static int unfilledFieldsTitle = R.string.unfilled_fields_title;
  public static int unknownErrorMessage = R.string.unknown_error_message;
  public static int unknownUser = R.string.unknown_user;
  public static int unnamed_user = R.string.unnamed_user;
  public static int unreadFilterLabel = R.string.unread_filter_label;
  public static int unselectedPlaceholder = R.string.unselected_placeholder;
  public static int updateConfirm = R.string.update_confirm;
  public static int updateDescription = R.string.update_description;
  public static int updateTitle = R.string.update_title;
  public static int updateWithGuestConfirm = R.string.update_with_guest_confirm;
  public static int updateWithGuestDismiss = R.string.update_with_guest_dismiss;
  public static int updateWithGuestMessage = R.string.update_with_guest_message;
  public static int updateWithGuestTitle = R.string.update_with_guest_title;
  public static int update_stream_notification_settings = R.string.update_stream_notification_settings;
  public static int updatedLabel = R.string.updated_label;
  public static int updatedTitle = R.string.updated_title;
  public static int usagePercentUsed = R.string.usage_percent_used;
  public static int usageUsedOfTotal = R.string.usage_used_of_total;
  public static int userAll = R.string.user_all;
  public static int userHeader = R.string.user_header;
  public static int userPickerTitle = R.string.user_picker_title;
  /**
   * Copies R.string.user_picker_title, as userPickerTitle does. The two begin equal and can
   * diverge only through assignment.
   */
  public static int user_picker_title = R.string.user_picker_title;
  public static int users = R.string.users;
  public static int visibilityChangedMessage = R.string.visibility_changed_message;
  public static int visibilityChangedTitle = R.string.visibility_changed_title;
  public static int visibilityDialogConfirmButton = R.string.visibility_dialog_confirm_button;
  public static int visibilityDialogMessage = R.string.visibility_dialog_message;
  public static int visibilityDialogTitle = R.string.visibility_dialog_title;
  public static int visibleTo = R.string.visible_to;
  public static int visibleToLevel1 = R.string.visible_to_level1;
  public static int visibleToLevel3 = R.string.visible_to_level3;
  public static int visibleToLevel5 = R.string.visible_to_level5;
  public static int visibleToLevel7 = R.string.visible_to_level7;
  public static int visibleToTitle = R.string.visible_to_title;
  /**
   * Reads R.string.visible_to, the same entry as visibleTo further up, so both start with the same
   * int.
   */
  public static int visible_to = R.string.visible_to;
  public static int warningIconDescription = R.string.warning_icon_description;
  public static int warning_not_callable = R.string.warning_not_callable;
  public static int way_to_get_notified = R.string.way_to_get_notified;
  public static int websiteHeading = R.string.website_heading;
  public static int welveVoDetails = R.string.welve_vo_details;
  public static int welveVoEndDate = R.string.welve_vo_end_date;
  public static int welveVoMessage = R.string.welve_vo_message;
  public static int welveVoTitle = R.string.welve_vo_title;
  public static int whatsapp = R.string.whatsapp;
  public static int won = R.string.won;
  public static int wonDeals = R.string.won_deals;
  public static int xiaomiConfirm = R.string.xiaomi_confirm;
  public static int xiaomiDescription = R.string.xiaomi_description;
  public static int xiaomiInstructionsOpenSettings = R.string.xiaomi_instructions_open_settings;
  public static int xiaomiInstructionsParagraph1 = R.string.xiaomi_instructions_paragraph1;
  public static int xiaomiInstructionsParagraph2 = R.string.xiaomi_instructions_paragraph2;
  public static int xiaomiInstructionsParagraph3 = R.string.xiaomi_instructions_paragraph3;
  public static int xiaomiInstructionsParagraph4 = R.string.xiaomi_instructions_paragraph4;
  public static int xiaomiInstructionsParagraph5 = R.string.xiaomi_instructions_paragraph5;
  public static int xiaomiInstructionsParagraph6 = R.string.xiaomi_instructions_paragraph6;
  public static int xiaomiInstructionsTitle = R.string.xiaomi_instructions_title;
  /**
   * Reads the same R.string entry as the field directly above it, giving two independent variables
   * with the same starting value.
   */
  public static int xiaomi_instructions_title = R.string.xiaomi_instructions_title;
  public static int yesterday = R.string.yesterday;
  public static int yesterdayAt = R.string.yesterday_at;
  public static int you_are_selected = R.string.you_are_selected;
  public static int you_name = R.string.you_name;
}
