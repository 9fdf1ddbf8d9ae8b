#!/usr/bin/env python3
"""Android's build steps for Maven, run at generate-sources:
stages the app's sources (src/main/java less left-out.txt, plus stubs/*), unpacks the AARs,
merges the manifests, compiles the resources with aapt 1 into target/android/resources.ap_,
writes the R classes, unpacks the libraries' classes into target/classes and writes
Robolectric's test_config.properties."""
import glob
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

APP_PACKAGE = 'com.jalrilio.www.reader'
# Packages whose R is written by hand (and the app package, whose R$id is hand-written).
HAND_WRITTEN_R = {'com.jalrilio.openbleam.forest', 'com.jalrilio.openbleam.forest.components',
                  'com.jalrilio.mdk.detrack', 'com.jalrilio.openbleam.app'}
TEST_STUBS = {'backend', 'native'}
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID = '{http://schemas.android.com/apk/res/android}'
TOOLS = '{http://schemas.android.com/tools}'

T = os.path.abspath('target')
SRC = os.path.join(T, 'generated-sources', 'app')
R_SRC = os.path.join(T, 'generated-sources', 'r')
AAR = os.path.join(T, 'aar')
OUT = os.path.join(T, 'android')
CLASSES = os.path.join(T, 'classes')


def left_out():
    with open('left-out.txt') as f:
        return [l.strip() for l in f if l.strip() and not l.startswith('#')]


def stage_sources():
    shutil.rmtree(SRC, ignore_errors=True)
    skipped = left_out()
    roots = [('src/main/java', True)] + [(d, False) for d in sorted(glob.glob('stubs/*'))
                                         if os.path.basename(d) not in TEST_STUBS]
    for root, filtered in roots:
        for dirpath, _, files in os.walk(root):
            for name in files:
                if not name.endswith(('.java', '.kt')):
                    continue
                rel = os.path.relpath(os.path.join(dirpath, name), root)
                if filtered and any(rel == p or rel.startswith(p.rstrip('/') + '/') for p in skipped):
                    continue
                dest = os.path.join(SRC, rel)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                shutil.copyfile(os.path.join(dirpath, name), dest)


def unpack_aars():
    shutil.rmtree(AAR, ignore_errors=True)
    aars = []
    for folder in ('aar-files', 'aar-test-files'):
        for path in sorted(glob.glob(os.path.join(T, folder, '*.aar'))):
            dest = os.path.join(AAR, os.path.basename(path)[:-4])
            if dest in aars:
                continue
            with zipfile.ZipFile(path) as z:
                z.extractall(dest)
            aars.append(dest)
    return aars


def fix_aar_res(aar):
    """aapt 1 can't read a few things that aapt 2 writes; mend the unpacked copies."""
    for path in glob.glob(os.path.join(aar, 'res', '**', '*.xml'), recursive=True):
        with open(path, encoding='utf-8') as f:
            text = f.read()
        fixed = text
        if os.path.basename(os.path.dirname(path)).startswith('values'):
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', fixed)
            fixed = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', fixed)
            fixed = re.sub(r'(<attr name="android:[^"]+") format="[^"]*"', r'\1', fixed)
            fixed = dedupe_styleable_attrs(fixed)
        else:
            fixed = fixed.replace('="@id/', '="@+id/')
        if fixed != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(fixed)


def dedupe_styleable_attrs(text):
    def one(match):
        seen = set()
        lines = []
        for line in match.group(0).split('\n'):
            name = re.search(r'<attr (?:format="[^"]*" )?name="([^"]+)"\s*/>', line)
            if name and name.group(1) in seen:
                continue
            if name:
                seen.add(name.group(1))
            lines.append(line)
        return '\n'.join(lines)
    return re.sub(r'<declare-styleable.*?</declare-styleable>', one, text, flags=re.S)


def aar_package(aar):
    return ET.parse(os.path.join(aar, 'AndroidManifest.xml')).getroot().get('package')


def merge_manifests(aars):
    ET.register_namespace('android', ANDROID[1:-1])
    ET.register_namespace('tools', TOOLS[1:-1])
    tree = ET.parse('src/main/AndroidManifest.xml')
    root = tree.getroot()
    app = root.find('application')
    removed = {(e.tag, e.get(ANDROID + 'name')) for e in app if e.get(TOOLS + 'node') == 'remove'}
    for e in list(app):
        if e.get(TOOLS + 'node') == 'remove':
            app.remove(e)
    have = {(e.tag, e.get(ANDROID + 'name')): e for e in app}
    perms = {e.get(ANDROID + 'name') for e in root.findall('uses-permission')}
    for aar in aars:
        path = os.path.join(aar, 'AndroidManifest.xml')
        with open(path, encoding='utf-8') as f:
            text = f.read().replace('${applicationId}', APP_PACKAGE)
        lib = ET.fromstring(text)
        package = lib.get('package')
        for perm in lib.findall('uses-permission'):
            name = perm.get(ANDROID + 'name')
            if name not in perms:
                perms.add(name)
                root.insert(0, ET.Element('uses-permission', {ANDROID + 'name': name}))
        lib_app = lib.find('application')
        if lib_app is None:
            continue
        for e in lib_app:
            name = e.get(ANDROID + 'name', '')
            if name.startswith('.'):
                e.set(ANDROID + 'name', package + name)
            key = (e.tag, e.get(ANDROID + 'name'))
            if key in removed:
                continue
            strip_tools(e)
            if key in have:
                names = {(c.tag, c.get(ANDROID + 'name')) for c in have[key]}
                for c in e:
                    if (c.tag, c.get(ANDROID + 'name')) not in names:
                        have[key].append(c)
            else:
                have[key] = e
                app.append(e)
    strip_tools(root)
    os.makedirs(OUT, exist_ok=True)
    tree.write(os.path.join(OUT, 'AndroidManifest.xml'), encoding='utf-8', xml_declaration=True)


def strip_tools(e):
    for el in e.iter():
        for k in [k for k in el.attrib if k.startswith(TOOLS)]:
            del el.attrib[k]


def aapt(aars):
    assets = os.path.join(OUT, 'assets')
    shutil.rmtree(assets, ignore_errors=True)
    os.makedirs(assets)
    for folder in ['src/main/assets'] + [os.path.join(a, 'assets') for a in aars]:
        if os.path.isdir(folder):
            shutil.copytree(folder, assets, dirs_exist_ok=True)
    shutil.rmtree(R_SRC, ignore_errors=True)
    os.makedirs(R_SRC)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '--no-version-vectors',
           '-M', os.path.join(OUT, 'AndroidManifest.xml'), '-I', FRAMEWORK, '-S', 'src/main/res']
    for aar in aars:
        if os.path.isdir(os.path.join(aar, 'res')):
            cmd += ['-S', os.path.join(aar, 'res')]
    cmd += ['-A', assets, '-J', R_SRC, '--output-text-symbols', OUT,
            '-F', os.path.join(OUT, 'resources.ap_')]
    subprocess.run(cmd, check=True)


def read_symbols(path):
    symbols = []
    with open(path) as f:
        for line in f:
            kind, rtype, name, value = line.rstrip('\n').split(' ', 3)
            symbols.append((kind, rtype, name, value))
    return symbols


def write_r(package, symbols, app_values):
    by_type = {}
    for kind, rtype, name, _ in symbols:
        value = app_values.get((rtype, name))
        if value is not None:
            by_type.setdefault(rtype, []).append((kind, name, value))
    lines = ['package %s;' % package, '', 'public final class R {']
    for rtype in sorted(by_type):
        lines.append('    public static final class %s {' % rtype)
        for kind, name, value in by_type[rtype]:
            lines.append('        public static %s %s = %s;' % (kind, name, value))
        lines.append('    }')
    lines.append('}')
    dest = os.path.join(R_SRC, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(dest), exist_ok=True)
    with open(dest, 'w') as f:
        f.write('\n'.join(lines) + '\n')


def app_packages_using_r():
    """App packages whose code imports an R of an app package or uses one of its own package."""
    packages = set()
    for dirpath, _, files in os.walk(SRC):
        for name in files:
            with open(os.path.join(dirpath, name), encoding='utf-8') as f:
                text = f.read()
            for imported in re.findall(r'^import\s+(com\.jalrilio\.[\w.]+)\.R\b', text, re.M):
                packages.add(imported)
            own = re.search(r'^package\s+([\w.]+)', text, re.M)
            if own and re.search(r'(?<![\w.])R\.\w+\.\w+', text) and not re.search(r'^import\s+[\w.]+\.R\b', text, re.M):
                packages.add(own.group(1))
    return packages - HAND_WRITTEN_R - {APP_PACKAGE}


def r_classes(aars):
    symbols = read_symbols(os.path.join(OUT, 'R.txt'))
    values = {(rtype, name): value for _, rtype, name, value in symbols}
    for aar in aars:
        txt = os.path.join(aar, 'R.txt')
        if os.path.exists(txt) and os.path.getsize(txt):
            write_r(aar_package(aar), read_symbols(txt), values)
    for package in app_packages_using_r():
        write_r(package, symbols, values)


def library_classes(aars):
    for aar in aars:
        for jar in [os.path.join(aar, 'classes.jar')] + glob.glob(os.path.join(aar, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    z.extractall(CLASSES, [n for n in z.namelist() if not n.startswith('META-INF/') or n.endswith('.kotlin_module')])
    r_files = glob.glob(os.path.join(R_SRC, '**', '*.java'), recursive=True)
    subprocess.run(['javac', '--release', '8', '-nowarn', '-encoding', 'UTF-8', '-d', CLASSES] + r_files, check=True)


def test_config():
    dest = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(dest, exist_ok=True)
    with open(os.path.join(dest, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(OUT, 'AndroidManifest.xml'))
        f.write('android_merged_assets=%s\n' % os.path.join(OUT, 'assets'))
        f.write('android_resource_apk=%s\n' % os.path.join(OUT, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP_PACKAGE)


def main():
    stage_sources()
    aars = unpack_aars()
    for aar in aars:
        fix_aar_res(aar)
    merge_manifests(aars)
    aapt(aars)
    r_classes(aars)
    os.makedirs(CLASSES, exist_ok=True)
    library_classes(aars)
    test_config()


if __name__ == '__main__':
    sys.exit(main())
