/*
 * Builds four Integer lookup tables in its constructor and translates native key codes into Java
 * key codes. The virtual-key table is private and is read only by translate, which falls back to
 * the modifier table and then to 0. The character, dead-key and modifier tables are returned by
 * getters as the live maps, so callers share and can change the same instances. The maps are raw
 * HashMaps, which is why unchecked warnings are suppressed on the class.
 */
package com.teamdev.jxcapture;

import com.jniwrapper.Char;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public final class KeyCodeMap
{
	
	/**
	 * Native key code to Java key code; many entries map a code to itself, and several native
	 * codes share one target.
	 */
	private final Map virtualKeyMap = new HashMap();
	/**
	 * Character code to key code; keys come from the Char wrapper's value for each listed
	 * character, plus two raw integer keys.
	 */
	private final Map charMap = new HashMap();
	/**
	 * Character code of a dead-key character to a key code, with several characters sharing one
	 * target.
	 */
	private final Map deadKeyMap = new HashMap();
	/**
	 * Native codes whose value is 0; translate consults it only for codes missing from
	 * virtualKeyMap.
	 */
	private final Map modifierMap = new HashMap();
	
	@SuppressWarnings("nls")
	public KeyCodeMap()
	{
		// native key code -> Java key code
		virtualKeyMap.put(new Integer(13), new Integer(10));
		// Identity entries keep the same number on both sides, so translate(8) returns 8.
		virtualKeyMap.put(new Integer(8), new Integer(8));
		virtualKeyMap.put(new Integer(9), new Integer(9));
		virtualKeyMap.put(new Integer(3), new Integer(3));
		virtualKeyMap.put(new Integer(12), new Integer(12));
		virtualKeyMap.put(new Integer(16), new Integer(16));
		// Several native codes collapse onto one Java code: 16, 160 and 161 all give 16, likewise
		// 17, 162 and 163 give 17, and 18, 164 and 165 give 18.
		virtualKeyMap.put(new Integer(160), new Integer(16));
		virtualKeyMap.put(new Integer(161), new Integer(16));
		virtualKeyMap.put(new Integer(17), new Integer(17));
		virtualKeyMap.put(new Integer(162), new Integer(17));
		virtualKeyMap.put(new Integer(163), new Integer(17));
		virtualKeyMap.put(new Integer(18), new Integer(18));
		virtualKeyMap.put(new Integer(164), new Integer(18));
		virtualKeyMap.put(new Integer(165), new Integer(18));
		virtualKeyMap.put(new Integer(19), new Integer(19));
		virtualKeyMap.put(new Integer(20), new Integer(20));
		virtualKeyMap.put(new Integer(27), new Integer(27));
		virtualKeyMap.put(new Integer(32), new Integer(32));
		virtualKeyMap.put(new Integer(33), new Integer(33));
		virtualKeyMap.put(new Integer(34), new Integer(34));
		virtualKeyMap.put(new Integer(35), new Integer(35));
		virtualKeyMap.put(new Integer(36), new Integer(36));
		virtualKeyMap.put(new Integer(37), new Integer(37));
		virtualKeyMap.put(new Integer(38), new Integer(38));
		virtualKeyMap.put(new Integer(39), new Integer(39));
		virtualKeyMap.put(new Integer(40), new Integer(40));
		// These four entries are not identity: translate(188) returns 44, 189 returns 45, 190
		// returns 46 and 226 returns 47.
		virtualKeyMap.put(new Integer(188), new Integer(44));
		virtualKeyMap.put(new Integer(189), new Integer(45));
		virtualKeyMap.put(new Integer(190), new Integer(46));
		virtualKeyMap.put(new Integer(226), new Integer(47));
		virtualKeyMap.put(new Integer(48), new Integer(48));
		virtualKeyMap.put(new Integer(49), new Integer(49));
		virtualKeyMap.put(new Integer(50), new Integer(50));
		virtualKeyMap.put(new Integer(51), new Integer(51));
		virtualKeyMap.put(new Integer(52), new Integer(52));
		virtualKeyMap.put(new Integer(53), new Integer(53));
		virtualKeyMap.put(new Integer(54), new Integer(54));
		virtualKeyMap.put(new Integer(55), new Integer(55));
		virtualKeyMap.put(new Integer(56), new Integer(56));
		virtualKeyMap.put(new Integer(57), new Integer(57));
		virtualKeyMap.put(new Integer(65), new Integer(65));
		virtualKeyMap.put(new Integer(66), new Integer(66));
		virtualKeyMap.put(new Integer(67), new Integer(67));
		virtualKeyMap.put(new Integer(68), new Integer(68));
		virtualKeyMap.put(new Integer(69), new Integer(69));
		virtualKeyMap.put(new Integer(70), new Integer(70));
		virtualKeyMap.put(new Integer(71), new Integer(71));
		virtualKeyMap.put(new Integer(72), new Integer(72));
		virtualKeyMap.put(new Integer(73), new Integer(73));
		virtualKeyMap.put(new Integer(74), new Integer(74));
		virtualKeyMap.put(new Integer(75), new Integer(75));
		virtualKeyMap.put(new Integer(76), new Integer(76));
		virtualKeyMap.put(new Integer(77), new Integer(77));
		virtualKeyMap.put(new Integer(78), new Integer(78));
		virtualKeyMap.put(new Integer(79), new Integer(79));
		virtualKeyMap.put(new Integer(80), new Integer(80));
		virtualKeyMap.put(new Integer(81), new Integer(81));
		virtualKeyMap.put(new Integer(82), new Integer(82));
		virtualKeyMap.put(new Integer(83), new Integer(83));
		virtualKeyMap.put(new Integer(84), new Integer(84));
		virtualKeyMap.put(new Integer(85), new Integer(85));
		virtualKeyMap.put(new Integer(86), new Integer(86));
		virtualKeyMap.put(new Integer(87), new Integer(87));
		virtualKeyMap.put(new Integer(88), new Integer(88));
		virtualKeyMap.put(new Integer(89), new Integer(89));
		virtualKeyMap.put(new Integer(90), new Integer(90));
		virtualKeyMap.put(new Integer(96), new Integer(96));
		virtualKeyMap.put(new Integer(97), new Integer(97));
		virtualKeyMap.put(new Integer(98), new Integer(98));
		virtualKeyMap.put(new Integer(99), new Integer(99));
		virtualKeyMap.put(new Integer(100), new Integer(100));
		virtualKeyMap.put(new Integer(101), new Integer(101));
		virtualKeyMap.put(new Integer(102), new Integer(102));
		virtualKeyMap.put(new Integer(103), new Integer(103));
		virtualKeyMap.put(new Integer(104), new Integer(104));
		virtualKeyMap.put(new Integer(105), new Integer(105));
		virtualKeyMap.put(new Integer(106), new Integer(106));
		virtualKeyMap.put(new Integer(107), new Integer(107));
		virtualKeyMap.put(new Integer(108), new Integer(108));
		// Repeats key 108 with the same value; HashMap.put replaces the entry, so the table is
		// unchanged.
		virtualKeyMap.put(new Integer(108), new Integer(108));
		virtualKeyMap.put(new Integer(109), new Integer(109));
		virtualKeyMap.put(new Integer(110), new Integer(110));
		virtualKeyMap.put(new Integer(111), new Integer(111));
		// Native 46 gives 127, while native 44, 45 and 47 are mapped further down to 154, 155 and
		// 156.
		virtualKeyMap.put(new Integer(46), new Integer(127));
		virtualKeyMap.put(new Integer(144), new Integer(144));
		virtualKeyMap.put(new Integer(145), new Integer(145));
		virtualKeyMap.put(new Integer(112), new Integer(112));
		virtualKeyMap.put(new Integer(113), new Integer(113));
		virtualKeyMap.put(new Integer(114), new Integer(114));
		virtualKeyMap.put(new Integer(115), new Integer(115));
		virtualKeyMap.put(new Integer(116), new Integer(116));
		virtualKeyMap.put(new Integer(117), new Integer(117));
		virtualKeyMap.put(new Integer(118), new Integer(118));
		virtualKeyMap.put(new Integer(119), new Integer(119));
		virtualKeyMap.put(new Integer(120), new Integer(120));
		virtualKeyMap.put(new Integer(121), new Integer(121));
		virtualKeyMap.put(new Integer(122), new Integer(122));
		virtualKeyMap.put(new Integer(123), new Integer(123));
		// Native 124 through 135 map to a consecutive run starting at 61440, each target being the
		// native code plus 61316, so 130 becomes 61446.
		virtualKeyMap.put(new Integer(124), new Integer(61440));
		virtualKeyMap.put(new Integer(125), new Integer(61441));
		virtualKeyMap.put(new Integer(126), new Integer(61442));
		virtualKeyMap.put(new Integer(127), new Integer(61443));
		virtualKeyMap.put(new Integer(128), new Integer(61444));
		virtualKeyMap.put(new Integer(129), new Integer(61445));
		virtualKeyMap.put(new Integer(130), new Integer(61446));
		virtualKeyMap.put(new Integer(131), new Integer(61447));
		virtualKeyMap.put(new Integer(132), new Integer(61448));
		virtualKeyMap.put(new Integer(133), new Integer(61449));
		virtualKeyMap.put(new Integer(134), new Integer(61450));
		virtualKeyMap.put(new Integer(135), new Integer(61451));
		virtualKeyMap.put(new Integer(44), new Integer(154));
		virtualKeyMap.put(new Integer(45), new Integer(155));
		virtualKeyMap.put(new Integer(47), new Integer(156));
		// Key 222 is put twice; the second put replaces the first, so translate(222) returns 222,
		// not 192.
		virtualKeyMap.put(new Integer(222), new Integer(192));
		virtualKeyMap.put(new Integer(222), new Integer(222));
		// These keys were already put above with identity values; each put replaces the earlier
		// value, so what takes effect is 38 to 224, 40 to 225, 37 to 226 and 39 to 227.
		virtualKeyMap.put(new Integer(38), new Integer(224));
		virtualKeyMap.put(new Integer(40), new Integer(225));
		virtualKeyMap.put(new Integer(37), new Integer(226));
		virtualKeyMap.put(new Integer(39), new Integer(227));
		virtualKeyMap.put(new Integer(246), new Integer(512));
		// 186 is also in modifierMap with value 0, but translate reads this map first and returns
		// 513.
		virtualKeyMap.put(new Integer(186), new Integer(513));
		
		// Every entry maps to 0. Codes 186, 188, 189, 190, 222 and 226 are also in virtualKeyMap,
		// which translate checks first, so translate never returns these entries for them.
		modifierMap.put(new Integer(186), new Integer(0));
		modifierMap.put(new Integer(187), new Integer(0));
		modifierMap.put(new Integer(188), new Integer(0));
		modifierMap.put(new Integer(189), new Integer(0));
		modifierMap.put(new Integer(190), new Integer(0));
		modifierMap.put(new Integer(191), new Integer(0));
		modifierMap.put(new Integer(192), new Integer(0));
		modifierMap.put(new Integer(219), new Integer(0));
		modifierMap.put(new Integer(220), new Integer(0));
		modifierMap.put(new Integer(221), new Integer(0));
		modifierMap.put(new Integer(222), new Integer(0));
		modifierMap.put(new Integer(223), new Integer(0));
		modifierMap.put(new Integer(226), new Integer(0));
		// Key 0 is present in all four tables with value 0.
		modifierMap.put(new Integer(0), new Integer(0));
		
		// Keys are new Char(c).getValue() wrapped in an Integer, so a lookup must use that same
		// numeric character code.
		charMap.put(new Integer(new Char('!').getValue()), new Integer(517));	
		charMap.put(new Integer(new Char('"').getValue()), new Integer(152));
		charMap.put(new Integer(new Char('#').getValue()), new Integer(520));
		charMap.put(new Integer(new Char('$').getValue()), new Integer(515));
		charMap.put(new Integer(new Char('&').getValue()), new Integer(150));
		charMap.put(new Integer(new Char('\'').getValue()), new Integer(222));
		charMap.put(new Integer(new Char('(').getValue()), new Integer(519));
		charMap.put(new Integer(new Char(')').getValue()), new Integer(522));
		charMap.put(new Integer(new Char('*').getValue()), new Integer(151));
		charMap.put(new Integer(new Char('+').getValue()), new Integer(521));
		// Some characters map to small values, for example ',' to 44 and ';' to 59, while others,
		// such as '!' and ':', map to values above 500.
		charMap.put(new Integer(new Char(',').getValue()), new Integer(44));
		charMap.put(new Integer(new Char('-').getValue()), new Integer(45));
		charMap.put(new Integer(new Char('.').getValue()), new Integer(46));
		charMap.put(new Integer(new Char('/').getValue()), new Integer(47));
		charMap.put(new Integer(new Char(':').getValue()), new Integer(513));
		charMap.put(new Integer(new Char(';').getValue()), new Integer(59));
		charMap.put(new Integer(new Char('<').getValue()), new Integer(153));
		charMap.put(new Integer(new Char('=').getValue()), new Integer(61));
		charMap.put(new Integer(new Char('>').getValue()), new Integer(160));
		charMap.put(new Integer(new Char('@').getValue()), new Integer(512));
		charMap.put(new Integer(new Char('[').getValue()), new Integer(91));
		charMap.put(new Integer(new Char('\\').getValue()), new Integer(92));
		charMap.put(new Integer(new Char(']').getValue()), new Integer(93));
		charMap.put(new Integer(new Char('^').getValue()), new Integer(514));
		charMap.put(new Integer(new Char('_').getValue()), new Integer(523));
		charMap.put(new Integer(new Char('`').getValue()), new Integer(192));
		charMap.put(new Integer(new Char('{').getValue()), new Integer(161));
		charMap.put(new Integer(new Char('}').getValue()), new Integer(162));
		// These two entries use raw integer keys instead of a Char.
		charMap.put(new Integer(161), new Integer(518));
		charMap.put(new Integer(8352), new Integer(516));
		
		// A lookup with key 0 returns 0 rather than null.
		charMap.put(new Integer(0), new Integer(0));		
		
		// Every dead-key value lies between 128 and 143, and some values have two keys, for
		// example both '\'' and 180 give 129.
		deadKeyMap.put(new Integer(new Char('`').getValue()), new Integer(128));		
		deadKeyMap.put(new Integer(new Char('\'').getValue()), new Integer(129));
		deadKeyMap.put(new Integer(180), new Integer(129));
		deadKeyMap.put(new Integer(new Char('^').getValue()), new Integer(130));
		deadKeyMap.put(new Integer(new Char('~').getValue()), new Integer(131));
		// 732 shares 131 with '~', as 168 shares 135 with '"' and 184 shares 139 with ','.
		deadKeyMap.put(new Integer(732), new Integer(131));
		deadKeyMap.put(new Integer(175), new Integer(132));
		deadKeyMap.put(new Integer(728), new Integer(133));
		deadKeyMap.put(new Integer(729), new Integer(134));
		deadKeyMap.put(new Integer(new Char('"').getValue()), new Integer(135));
		deadKeyMap.put(new Integer(168), new Integer(135));
		deadKeyMap.put(new Integer(730), new Integer(136));
		deadKeyMap.put(new Integer(733), new Integer(137));
		deadKeyMap.put(new Integer(711), new Integer(138));
		deadKeyMap.put(new Integer(new Char(',').getValue()), new Integer(139));
		deadKeyMap.put(new Integer(184), new Integer(139));
		deadKeyMap.put(new Integer(731), new Integer(140));
		deadKeyMap.put(new Integer(890), new Integer(141));
		deadKeyMap.put(new Integer(12443), new Integer(142));
		deadKeyMap.put(new Integer(12444), new Integer(143));
		// As in charMap, a lookup for 0 gets 0 instead of null.
		deadKeyMap.put(new Integer(0), new Integer(0));	
	}
	
	/**
	 * Returns the field itself, not a copy; changes made through it also change what translate
	 * returns.
	 */
	public final Map getModifierMap() {
		return modifierMap;
	}
	
	/**
	 * Returns the same map instance held by this object; translate does not read it.
	 */
	public final Map getCharMap() {
		return charMap;
	}
	
	/**
	 * Returns the live map; translate does not read it either.
	 */
	public final Map getDeadKeyMap() {
		return deadKeyMap;
	}	
	
	/**
	 * Checks virtualKeyMap first, then modifierMap, then returns 0. Example: translate(13) gives
	 * 10, translate(187) finds only the modifier entry and gives 0, and translate(999) finds
	 * nothing and also gives 0.
	 */
	public final int translate(int nativeKeyCode) {
		// Integer keys compare by value, so a freshly boxed code matches the stored key; both
		// lookups run before either result is tested.
		Integer commandKeyCode = (Integer)virtualKeyMap.get(new Integer(nativeKeyCode));
		Integer modifier = (Integer)modifierMap.get(new Integer(nativeKeyCode));
		if (commandKeyCode != null) {
			return commandKeyCode.intValue();
		} else if (modifier != null) {
			return modifier.intValue();
		}
		return 0;
	}
}
